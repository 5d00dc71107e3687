package dev.cysatec.content.thruster;

import com.simibubi.create.foundation.block.IBE;

import net.createmod.catnip.math.VoxelShaper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Base block for thrusters: six-way FACING, a shape turned with it, redstone passed on to the
 * block entity's core. Subclasses name the shape and the block entity type.
 */
public abstract class AbstractThrusterBlock extends Block implements IBE<AbstractThrusterBlockEntity> {

    /** All six directions, so a thruster can point up and down as well. */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    protected AbstractThrusterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    /** The shape, modelled facing north and turned to each FACING. */
    protected abstract VoxelShaper getShaper();

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getShaper().get(state.getValue(FACING));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, ThrusterBlockLogic.facingForPlacement(context));
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block,
                                   BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, block, neighborPos, movedByPiston);
        // Every neighbour update re-reads the signal, so losing power is seen as well.
        ThrusterBlockLogic.updateRedstone(level, pos);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // A moving block keeps its block entity, so only the base removal runs; otherwise
        // IBE.onRemove handles the block entity too.
        if (isMoving) {
            super.onRemove(state, level, pos, newState, isMoving);
            return;
        }
        IBE.onRemove(state, level, pos, newState);
    }
}
