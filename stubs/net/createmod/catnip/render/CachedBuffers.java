// Stand-in for Catnip's net.createmod.catnip.render.CachedBuffers, written for this project; not the library's code.
package net.createmod.catnip.render;

import net.createmod.catnip.math.AngleHelper;
import net.minecraft.core.Direction;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.world.level.block.state.BlockState;

public class CachedBuffers {
    public static SuperByteBuffer block(BlockState state) {
        return new SuperByteBuffer(state);
    }

    public static SuperByteBuffer partial(PartialModel model, BlockState state) {
        return new SuperByteBuffer(model);
    }

    /** The model turned to face the direction (it is modelled facing north). */
    public static SuperByteBuffer partialFacing(PartialModel model, BlockState state, Direction facing) {
        SuperByteBuffer buffer = new SuperByteBuffer(model);
        return facing.getAxis().isVertical()
                ? buffer.rotateCenteredDegrees(facing == Direction.UP ? 90 : -90, Direction.EAST)
                : buffer.rotateCenteredDegrees(AngleHelper.horizontalAngle(facing) + 180, Direction.UP);
    }
}
