// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor, written for this project; not the library's code.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
    RegistryAccess registryAccess();

    boolean setBlock(BlockPos pos, BlockState state, int flags);
}
