// Stand-in for Offroad's dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlock, written for this project; not the library's code.
package dev.ryanhcode.offroad.content.blocks.wheel_mount;

import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import dev.ryanhcode.offroad.index.OffroadDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

/** A suspended wheel on the HORIZONTAL_FACING side; its axle turns about the facing axis. */
public class WheelMountBlock extends HorizontalKineticBlock implements IBE<WheelMountBlockEntity> {
    private BlockEntityType<WheelMountBlockEntity> type;

    public WheelMountBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return state.getValue(BlockStateProperties.HORIZONTAL_FACING).getAxis();
    }

    /** The drive shaft comes in from the side opposite the wheel. */
    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return face == state.getValue(BlockStateProperties.HORIZONTAL_FACING).getOpposite();
    }

    /** A tire item goes onto an empty mount; an empty hand takes it back. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.getBlockEntity(pos) instanceof WheelMountBlockEntity mount) {
            ItemStack held = mount.getHeldItem();
            if (held.isEmpty() && stack.get(OffroadDataComponents.TIRE) != null) {
                if (!level.isClientSide) {
                    mount.setHeldItem(stack.copyWithCount(1));
                    if (!player.isCreative()) stack.shrink(1);
                }
                return ItemInteractionResult.SUCCESS;
            }
            if (!held.isEmpty() && stack.isEmpty()) {
                if (!level.isClientSide) {
                    player.getInventory().placeItemBackInInventory(held);
                    mount.setHeldItem(ItemStack.EMPTY);
                }
                return ItemInteractionResult.SUCCESS;
            }
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hit);
    }

    @Override
    public Class<WheelMountBlockEntity> getBlockEntityClass() {
        return WheelMountBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends WheelMountBlockEntity> getBlockEntityType() {
        if (type == null) type = BlockEntityType.Builder.of((pos, state) -> new WheelMountBlockEntity(type, pos, state), this).build(null);
        return type;
    }
}
