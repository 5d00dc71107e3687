// Stand-in for Simulated's dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBlockEntity, written for this project; not the library's code.
package dev.simulated_team.simulated.content.blocks.rope;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** A block entity a rope can be tied to. */
public interface RopeStrandHolderBlockEntity {
    RopeStrandHolderBehavior getBehavior();

    /** Where the rope is tied, in the block's own (plot) space. */
    default Vec3 getAttachmentPoint(BlockPos worldPosition, BlockState blockState) {
        return Vec3.atCenterOf(worldPosition);
    }

    default Vec3 getVisualAttachmentPoint(BlockPos worldPosition, BlockState blockState) {
        return getAttachmentPoint(worldPosition, blockState);
    }
}
