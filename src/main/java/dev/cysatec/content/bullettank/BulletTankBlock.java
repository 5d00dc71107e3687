package dev.cysatec.content.bullettank;

import com.simibubi.create.foundation.block.IBE;

import dev.cysatec.registry.CysaTecBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A fluid tank lying on its side: its tank axis is horizontal, X or Z, and its caps face along it.
 */
public class BulletTankBlock extends Block implements IBE<BulletTankBlockEntity> {

    /** The tank axis, X or Z. */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;

    /** The window style of the shell. */
    public static final EnumProperty<BulletTankShape> SHAPE = EnumProperty.create("shape", BulletTankShape.class);

    public BulletTankBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState()
                .setValue(AXIS, Direction.Axis.X)
                .setValue(SHAPE, BulletTankShape.PLAIN));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS, SHAPE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The tank lies along the direction the placer faces.
        return defaultBlockState().setValue(AXIS, context.getHorizontalDirection().getAxis());
    }

    /** The tank axis of a bullet tank state, X or Z; null for any other block. */
    @Nullable
    public static Direction.Axis getTankAxis(BlockState state) {
        return state.getBlock() instanceof BulletTankBlock ? state.getValue(AXIS) : null;
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        IBE.onRemove(state, level, pos, newState);
    }

    @Override
    public Class<BulletTankBlockEntity> getBlockEntityClass() {
        return BulletTankBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends BulletTankBlockEntity> getBlockEntityType() {
        return CysaTecBlockEntities.BULLET_TANK.get();
    }
}
