/*
 * A horizontally facing console block that hands its state and behaviour to a
 * DashboardBlockEntity, reached through IBE. On the server, a plain right-click toggles driving:
 * if the player already drives, control is released; otherwise takeControl is tried, and an
 * action-bar message reports success or that the board is in use. Shift-right-click opens the
 * block entity's menu instead. One north-facing outline, rotated by FACING, serves as both the
 * selection shape and the collision shape.
 */
package dev.cysatec.content.dashboard;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.foundation.block.IBE;

import dev.cysatec.registry.CysaTecBlockEntities;

import net.createmod.catnip.math.VoxelShaper;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The flight dashboard. Right-click takes control of it: from that moment your keys and mouse
 * drive the board, until you release it with another right-click or walk away.
 * Shift-right-click opens the arrangement menu instead.
 */
public class DashboardBlock extends HorizontalDirectionalBlock implements IBE<DashboardBlockEntity> {

    /**
     * Builds the block from its properties through the constructor; codec() returns it.
     */
    public static final MapCodec<DashboardBlock> CODEC = simpleCodec(DashboardBlock::new);

    // A console block: a base with a stepped control panel above it, facing NORTH.
    // Rotated per FACING.
    private static final VoxelShaper SHAPE = VoxelShaper.forDirectional(
        Shapes.or(
            Block.box(0, 0, 4, 16, 2, 16),         // base
            Block.box(0, 2, 6, 2, 12.25, 16),      // left side
            Block.box(14, 2, 6, 16, 12.25, 16),    // right side
            Block.box(2, 2, 9, 14, 14.25, 16),     // body
            Block.box(0.5, 9.5, 3, 15.5, 14, 6),   // panel step (lowest)
            Block.box(0.5, 10, 6, 15.5, 15, 9),    // panel step (low)
            Block.box(0.5, 11, 9, 15.5, 16, 12),   // panel step (mid)
            Block.box(0.5, 12, 12, 15.5, 17.25, 15),// panel step (high)
            Block.box(0.5, 13.5, 15, 15.5, 18.25, 16.75)  // panel step (highest)
        ), Direction.NORTH);

    public DashboardBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default is NORTH, the same direction the shape below is drawn in.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE.get(state.getValue(FACING));
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision uses the full outline, so the top panel steps stand up to 2.25 pixels above
        // the cell and past its back edge.
        return SHAPE.get(state.getValue(FACING));
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces the placer: a player looking north gets FACING south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        // The client only reports success; taking control and opening the menu happen on the
        // server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // PASS if no dashboard entity sits here, so nothing happens.
        if (!(level.getBlockEntity(pos) instanceof DashboardBlockEntity dashboard)) return InteractionResult.PASS;

        if (player.isShiftKeyDown()) {
            // The block position goes along with the open request so the menu on the other side
            // can find this dashboard.
            player.openMenu(dashboard, buffer -> buffer.writeBlockPos(pos));
            return InteractionResult.CONSUME;
        }

        // takeControl needs a ServerPlayer, so any other Player is passed over.
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.PASS;

        // The same click both releases and takes control, so a driver who clicks again lets go.
        if (dashboard.isDriver(player)) {
            dashboard.releaseControl();
        } else if (!dashboard.takeControl(serverPlayer)) {
            serverPlayer.displayClientMessage(
                Component.translatable("cysatec.dashboard.in_use").withStyle(ChatFormatting.RED), true);
        } else {
            serverPlayer.displayClientMessage(
                Component.translatable("cysatec.dashboard.driving"), true);
        }
        // Every outcome is consumed, even a refused takeover, so the click does nothing else.
        return InteractionResult.CONSUME;
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // When the block is being moved, only the vanilla removal runs.
        if (isMoving) {
            super.onRemove(state, level, pos, newState, isMoving);
            return;
        }
        // Otherwise removal goes through IBE.onRemove, which also handles the block entity.
        IBE.onRemove(state, level, pos, newState);
    }

    @Override
    public Class<DashboardBlockEntity> getBlockEntityClass() {
        return DashboardBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends DashboardBlockEntity> getBlockEntityType() {
        // The registered type that must match getBlockEntityClass.
        return CysaTecBlockEntities.DASHBOARD.get();
    }
}
