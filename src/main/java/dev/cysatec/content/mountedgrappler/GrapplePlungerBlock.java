package dev.cysatec.content.mountedgrappler;

import com.simibubi.create.foundation.block.IBE;

import dev.simulated_team.simulated.content.blocks.rope.RopeHolderBlock;
import dev.cysatec.registry.CysaTecBlockEntities;

import net.createmod.catnip.math.VoxelShaper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The plunger a mounted grappler's hook plants on the block it strikes. It holds the far end of the
 * rope; FACING points at the block it sticks to.
 */
public class GrapplePlungerBlock extends Block implements IBE<GrapplePlungerBlockEntity>,
        RopeHolderBlock<GrapplePlungerBlockEntity> {

    // The cup against the struck face, modelled facing NORTH. Rotated per FACING.
    private static final VoxelShaper SHAPE = VoxelShaper.forDirectional(
            Block.box(4, 4, 0, 12, 12, 6), Direction.NORTH);

    public GrapplePlungerBlock(final Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(DirectionalBlock.FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(DirectionalBlock.FACING);
    }

    @Override
    protected VoxelShape getShape(final BlockState state, final BlockGetter level, final BlockPos pos, final CollisionContext context) {
        return SHAPE.get(state.getValue(DirectionalBlock.FACING));
    }

    @Override
    public void onRemove(final BlockState state, final Level level, final BlockPos pos,
                         final BlockState newState, final boolean isMoving) {
        // Reaches GrapplePlungerBlockEntity.destroy, which tells the grappler its plunger is gone.
        IBE.onRemove(state, level, pos, newState);
    }

    @Override
    public Class<GrapplePlungerBlockEntity> getBlockEntityClass() {
        return GrapplePlungerBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends GrapplePlungerBlockEntity> getBlockEntityType() {
        return CysaTecBlockEntities.GRAPPLE_PLUNGER.get();
    }
}
