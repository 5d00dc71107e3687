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
        // Only the four edge neighbours are checked, so the context has no corner flags; Create's
        // context also records the four diagonal neighbours of the face.
        return state.getBlock() == other.getBlock();
    }

    // Up and right on a face as seen from outside the block.
    protected Direction getUpDirection(BlockAndTintGetter reader, BlockPos pos, BlockState state, Direction face) {
        return face.getAxis().isHorizontal() ? Direction.UP : Direction.NORTH;
    }

    protected Direction getRightDirection(BlockAndTintGetter reader, BlockPos pos, BlockState state, Direction face) {
        return face.getAxis().isVertical() ? Direction.EAST : face.getClockWise();
    }

    // The face's shift and which neighbours along its up, down, left and right it joins.
    public CTContext buildContext(BlockAndTintGetter reader, BlockPos pos, BlockState state, Direction face, CTSpriteShiftEntry shift) {
        Direction up = getUpDirection(reader, pos, state, face), right = getRightDirection(reader, pos, state, face);
        return new CTContext(shift, joins(reader, pos, state, face, up), joins(reader, pos, state, face, up.getOpposite()),
                joins(reader, pos, state, face, right.getOpposite()), joins(reader, pos, state, face, right));
    }

    private boolean joins(BlockAndTintGetter reader, BlockPos pos, BlockState state, Direction face, Direction toward) {
        BlockPos other = pos.relative(toward);
        return connectsTo(state, reader.getBlockState(other), reader, pos, other, face);
    }

    public record CTContext(CTSpriteShiftEntry shift, boolean up, boolean down, boolean left, boolean right) {
    }

    public abstract static class Base extends ConnectedTextureBehaviour {
    }
}
