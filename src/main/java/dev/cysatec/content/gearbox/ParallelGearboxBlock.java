package dev.cysatec.content.gearbox;

import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import dev.cysatec.registry.CysaTecBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A gearbox with shafts on the four faces around its AXIS. The plain item places it with AXIS Y;
 * {@link ParallelVerticalGearboxItem} lays it on a horizontal axis.
 */
public class ParallelGearboxBlock extends RotatedPillarKineticBlock implements IBE<ParallelGearboxBlockEntity> {

    public ParallelGearboxBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The vertical item sets its own axis after placement, so this is always Y.
        return defaultBlockState().setValue(AXIS, Direction.Axis.Y);
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Every face off the axis has a shaft; the two faces on it have none.
        return face.getAxis() != state.getValue(AXIS);
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return state.getValue(AXIS);
    }

    @Override
    public Class<ParallelGearboxBlockEntity> getBlockEntityClass() {
        return ParallelGearboxBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends ParallelGearboxBlockEntity> getBlockEntityType() {
        return CysaTecBlockEntities.PARALLEL_GEARBOX.get();
    }
}
