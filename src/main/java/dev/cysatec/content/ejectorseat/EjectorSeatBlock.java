package dev.cysatec.content.ejectorseat;

import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * A Create seat that throws itself, and whoever sits in it, off the vehicle when a redstone signal
 * reaches it (see {@link EjectorSeatLaunch}).
 */
public class EjectorSeatBlock extends SeatBlock {

    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public EjectorSeatBlock(BlockBehaviour.Properties properties, DyeColor color) {
        super(properties, color);
        registerDefaultState(defaultBlockState().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(POWERED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // POWERED starts from the current signal, so a seat set down beside live redstone does not
        // fire. Only a later rising edge does.
        return defaultBlockState().setValue(POWERED, context.getLevel().hasNeighborSignal(context.getClickedPos()));
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        if (level.isClientSide) return;

        final boolean powered = level.hasNeighborSignal(pos);
        // Only changes in signal continue. A falling edge updates POWERED without launching.
        if (powered == state.getValue(POWERED)) return;

        // UPDATE_CLIENTS syncs the state to clients without sending neighbour updates.
        level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_CLIENTS);
        // The state is written before the launch, which moves the block into a new sub-level.
        if (powered) EjectorSeatLaunch.eject((ServerLevel) level, pos);
    }
}
