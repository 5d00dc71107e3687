package dev.cysatec.content.analogservo;

import dev.simulated_team.simulated.content.blocks.torsion_spring.TorsionSpringBlock;
import dev.simulated_team.simulated.content.blocks.torsion_spring.TorsionSpringBlockEntity;
import dev.cysatec.registry.CysaTecBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A torsion spring steered by redstone.
 *
 * <p>Signals from the left and from the right turn it in opposite directions; the net signal
 * decides the turn.</p>
 */
public class AnalogServoBlock extends TorsionSpringBlock {

    /** The strongest redstone signal. */
    public static final int MAX_SIGNAL = 15;

    /** Which sides are receiving redstone power. */
    public static final EnumProperty<PoweredSide> POWER_SIDE =
            EnumProperty.create("power_side", PoweredSide.class);

    public AnalogServoBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder.add(POWER_SIDE));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // Powered sides are read at placement so a servo set down beside live redstone starts in
        // the right state.
        return state.setValue(POWER_SIDE, poweredSide(context.getLevel(), context.getClickedPos(), state));
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block,
                                   BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, block, neighborPos, movedByPiston);

        // The state is read again because the parent call may have changed or removed the block,
        // leaving the passed state stale.
        BlockState current = level.getBlockState(pos);
        if (!current.is(this)) {
            return;
        }

        PoweredSide side = poweredSide(level, pos, current);
        if (current.getValue(POWER_SIDE) != side) {
            // The block is written only on change, and only clients are updated, so neighbours are
            // not notified again.
            level.setBlock(pos, current.setValue(POWER_SIDE, side), Block.UPDATE_CLIENTS);
        }
    }

    public BlockEntityType<? extends TorsionSpringBlockEntity> getBlockEntityType() {
        return CysaTecBlockEntities.ANALOG_SERVO.get();
    }

    /**
     * The side to the left of a block with the given facing.
     *
     * <p>Horizontal facings use {@link Direction#getClockWise()}; facing up gives west and facing
     * down gives east.</p>
     */
    public static Direction leftSideOf(Direction facing) {
        // Direction.getClockWise only accepts horizontal facings, so up and down get fixed sides
        // here.
        return switch (facing) {
            case UP -> Direction.WEST;
            case DOWN -> Direction.EAST;
            default -> facing.getClockWise();
        };
    }

    private static int signalFrom(Level level, BlockPos pos, Direction side) {
        // The direction points from the servo towards the neighbour whose signal is read.
        return level.getSignal(pos.relative(side), side);
    }

    /** Which of the left and right sides receive any redstone signal. */
    public static PoweredSide poweredSide(Level level, BlockPos pos, BlockState state) {
        Direction left = leftSideOf(state.getValue(FACING));
        // Any strength above 0 counts here; the actual strengths only matter in turnFraction.
        boolean fromLeft = signalFrom(level, pos, left) > 0;
        boolean fromRight = signalFrom(level, pos, left.getOpposite()) > 0;

        if (fromLeft) {
            return fromRight ? PoweredSide.BOTH : PoweredSide.LEFT;
        }
        return fromRight ? PoweredSide.RIGHT : PoweredSide.NONE;
    }

    /**
     * The signed fraction of a turn: the left signal minus the right signal, divided by the
     * strongest signal, and negated for facings along a negative axis.
     */
    public static float turnFraction(Level level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        Direction left = leftSideOf(facing);

        // Ranges from -15 to 15, and equal signals on both sides cancel.
        int net = signalFrom(level, pos, left) - signalFrom(level, pos, left.getOpposite());
        if (net == 0) {
            // Returning early also avoids handing back -0f for negative-axis facings.
            return 0f;
        }

        // For example, left 15 and right 5 gives 10/15 ≈ 0.667, which becomes -0.667 for a
        // negative-axis facing. The result always lies in [-1, 1].
        float counterClockwise = net / (float) MAX_SIGNAL;
        return facing.getAxisDirection() == Direction.AxisDirection.POSITIVE
                ? counterClockwise
                : -counterClockwise;
    }

    /** Which sides of the servo are powered. */
    public enum PoweredSide implements StringRepresentable {
        /**
         * These names are stored in saved block states, so renaming one breaks existing worlds and
         * model files.
         */
        NONE("none"),
        LEFT("left"),
        RIGHT("right"),
        BOTH("both");

        private final String name;

        PoweredSide(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }
}
