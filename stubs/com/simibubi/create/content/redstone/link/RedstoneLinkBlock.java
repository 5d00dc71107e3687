// Stand-in for Create's com.simibubi.create.content.redstone.link.RedstoneLinkBlock, written for this project; not the library's code.
package com.simibubi.create.content.redstone.link;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

// A transmitter sends the strongest signal around it into its network; a receiver emits what
// its network receives.
public class RedstoneLinkBlock extends DirectionalBlock implements IBE<RedstoneLinkBlockEntity> {

    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    public static final BooleanProperty RECEIVER = BooleanProperty.create("receiver");
    public static final MapCodec<RedstoneLinkBlock> CODEC = simpleCodec(RedstoneLinkBlock::new);

    public RedstoneLinkBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(POWERED, false).setValue(RECEIVER, false));
    }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED, RECEIVER);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        // The stub recomputes the signal at once and never checks the block the link sits on,
        // unlike Create, which schedules a tick and breaks a link whose supporting block is gone.
        updateTransmittedSignal(state, level, pos);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        updateTransmittedSignal(state, level, pos);
    }

    private void updateTransmittedSignal(BlockState state, Level level, BlockPos pos) {
        if (level.isClientSide || state.getValue(RECEIVER))
            return;
        int power = level.getBestNeighborSignal(pos);
        if (state.getValue(POWERED) != power > 0)
            level.setBlock(pos, state.setValue(POWERED, power > 0), Block.UPDATE_CLIENTS);
        withBlockEntityDo(level, pos, be -> be.transmit(power));
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return state.getValue(RECEIVER);
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        if (!state.getValue(RECEIVER))
            return 0;
        RedstoneLinkBlockEntity be = getBlockEntity(level, pos);
        return be == null ? 0 : be.getReceivedSignal();
    }

    public InteractionResult toggleMode(BlockState state, Level level, BlockPos pos) {
        if (level.isClientSide)
            return InteractionResult.SUCCESS;
        level.setBlock(pos, state.cycle(RECEIVER).setValue(POWERED, false), Block.UPDATE_ALL);
        withBlockEntityDo(level, pos, RedstoneLinkBlockEntity::modeChanged);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        IBE.onRemove(state, level, pos, newState);
    }

    @Override
    public Class<RedstoneLinkBlockEntity> getBlockEntityClass() {
        return RedstoneLinkBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends RedstoneLinkBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.REDSTONE_LINK.get();
    }
}
