// Stand-in for Create's com.simibubi.create.foundation.block.connected.ConnectedTextureBehaviour, written for this project; not the library's code.
package com.simibubi.create.foundation.block.connected;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ConnectedTextureBehaviour {

    public abstract CTSpriteShiftEntry getShift(BlockState state, Direction direction, TextureAtlasSprite sprite);

    public boolean buildContextForOccludedDirections() {
        return false;
    }

    public boolean connectsTo(BlockState state, BlockState other, BlockAndTintGetter reader, BlockPos pos,
            BlockPos otherPos, Direction face) {
        return state.getBlock() == other.getBlock();
    }

    // Up and right on a face as seen from outside the block.
    protected Direction getUpDirection(BlockAndTintGetter reader, BlockPos pos, BlockState state, Direction face) {
        return face.getAxis().isHorizontal() ? Direction.UP : Direction.NORTH;
    }

    protected Direction getRightDirection(BlockAndTintGetter reader, BlockPos pos, BlockState state, Direction face) {
        return face.getAxis().isVertical() ? Direction.EAST : face.getClockWise();
    }

    public abstract static class Base extends ConnectedTextureBehaviour {
    }
}
