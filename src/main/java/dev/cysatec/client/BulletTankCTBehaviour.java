/*
 * Supplies Create's connected-texture lookup for the bullet tank, whose orientation comes from
 * BulletTankBlock.getTankAxis. getShift picks the sprite set for each face, and getUpDirection and
 * getRightDirection orient the texture on each face relative to that axis. connectsTo joins faces
 * only between blocks that Create's ConnectivityHandler reports as connected. Where the state
 * yields no axis, getShift returns no shift and the direction methods fall back to the base class.
 */
package dev.cysatec.client;

import com.simibubi.create.AllSpriteShifts;
import com.simibubi.create.api.connectivity.ConnectivityHandler;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import com.simibubi.create.foundation.block.connected.ConnectedTextureBehaviour;

import dev.cysatec.content.bullettank.BulletTankBlock;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Connected-texture behaviour for the bullet tank: the sides use the fluid tank
 * side texture, the faces on the tank axis use the top texture (or the inner
 * texture where that sprite is requested), and the tank axis is taken from
 * {@link BulletTankBlock#getTankAxis}.
 */
public class BulletTankCTBehaviour extends ConnectedTextureBehaviour.Base {

    @Override
    public CTSpriteShiftEntry getShift(BlockState state, Direction direction, @Nullable TextureAtlasSprite sprite) {
        // A null axis means this state gets no connected texture.
        Direction.Axis tankAxis = BulletTankBlock.getTankAxis(state);
        if (tankAxis == null)
            return null;

        boolean cap = direction.getAxis() == tankAxis;

        // The inner sprite is checked first, so cap faces that ask for it keep the inner set; any
        // other sprite on a cap face, including null, gets the top set.
        if (cap && sprite != null && AllSpriteShifts.FLUID_TANK_INNER.getOriginal() == sprite)
            return AllSpriteShifts.FLUID_TANK_INNER;
        if (cap)
            return AllSpriteShifts.FLUID_TANK_TOP;
        return AllSpriteShifts.FLUID_TANK;
    }

    /** The end-cap direction along the tank axis. */
    private static Direction along(Direction.Axis tankAxis) {
        // Fixes one reference end per axis: X gives EAST, Y gives DOWN and Z gives NORTH.
        return Direction.fromAxisAndDirection(tankAxis, tankAxis == Direction.Axis.X ? Direction.AxisDirection.POSITIVE
                : Direction.AxisDirection.NEGATIVE);
    }

    @Override
    protected Direction getUpDirection(BlockAndTintGetter reader, BlockPos pos, BlockState state, Direction face) {
        Direction.Axis tankAxis = BulletTankBlock.getTankAxis(state);
        if (tankAxis == null)
            return super.getUpDirection(reader, pos, state, face);
        Direction along = along(tankAxis);

        // On a cap face, the face at the reference end has DOWN as its up and the other cap has
        // UP. Side faces point up toward the reference end, flipped on the DOWN face; e.g. with
        // axis Z, face EAST gets NORTH as up and face DOWN gets SOUTH.
        if (face.getAxis() == tankAxis)
            return face == along ? Direction.DOWN : Direction.UP;
        return face == Direction.DOWN ? along.getOpposite() : along;
    }

    @Override
    protected Direction getRightDirection(BlockAndTintGetter reader, BlockPos pos, BlockState state, Direction face) {
        Direction.Axis tankAxis = BulletTankBlock.getTankAxis(state);
        if (tankAxis == null)
            return super.getRightDirection(reader, pos, state, face);

        // On a cap face, right lies along X, or along Z for an X-axis tank, and is mirrored on the
        // positive face; e.g. axis Z gives WEST on SOUTH and EAST on NORTH.
        if (face.getAxis() == tankAxis) {
            Direction lateral = Direction.fromAxisAndDirection(
                tankAxis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X,
                Direction.AxisDirection.POSITIVE);
            return face.getAxisDirection() == Direction.AxisDirection.POSITIVE ? lateral.getOpposite() : lateral;
        }
        Direction along = along(tankAxis);
        // This is only reached with a horizontal tank axis, since for axis Y both vertical faces
        // are caps, so along is horizontal and the turn is defined. E.g. axis X gives NORTH on UP
        // and SOUTH on DOWN, while the horizontal side faces use UP as right.
        if (face.getAxis().isVertical())
            return face == Direction.UP ? along.getCounterClockWise() : along.getClockWise();
        return Direction.UP;
    }

    @Override
    public boolean buildContextForOccludedDirections() {
        return true;
    }

    @Override
    public boolean connectsTo(BlockState state, BlockState other, BlockAndTintGetter reader, BlockPos pos,
        BlockPos otherPos, Direction face) {
        // Both the same block and a connection between the two positions are required, so
        // neighbouring bullet tanks that are not reported connected keep separate borders.
        return state.getBlock() == other.getBlock() && ConnectivityHandler.isConnected(reader, pos, otherPos);
    }
}
