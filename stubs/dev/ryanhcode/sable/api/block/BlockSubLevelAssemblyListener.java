// Stand-in for Sable's dev.ryanhcode.sable.api.block.BlockSubLevelAssemblyListener, written for this project; not the library's code.
package dev.ryanhcode.sable.api.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** A block entity told where assembly moved it. */
public interface BlockSubLevelAssemblyListener {
    void afterMove(ServerLevel oldLevel, ServerLevel newLevel, BlockState state, BlockPos oldPos, BlockPos newPos);
}
