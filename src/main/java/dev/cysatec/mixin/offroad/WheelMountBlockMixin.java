/*
 * Adds two boolean block-state properties to the wheel mount, one hiding the mount and one hiding
 * its spring, plus a sneak-click dial interaction and an invisible render shape while hidden. The
 * properties are added to the state definition during construction, so they already exist when the
 * constructor injection sets their default values. The dial interaction only acts when the block
 * entity implements WheelMountAlignment, and rendering defers to WheelMountHiding.isHidden.
 */
package dev.cysatec.mixin.offroad;

import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;

import dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlock;
import dev.cysatec.compat.offroad.WheelMountAlignment;
import dev.cysatec.compat.offroad.WheelMountHiding;
import dev.cysatec.compat.offroad.WheelMountSliders;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WheelMountBlock.class)
public abstract class WheelMountBlockMixin extends HorizontalKineticBlock {

    protected WheelMountBlockMixin(final BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Runs after the original constructor and re-registers the default state so new mounts start
     * with both parts visible, rather than taking whatever value the generated default state
     * holds.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void cysatec$defaultToVisible(final BlockBehaviour.Properties properties, final CallbackInfo ci) {
        this.registerDefaultState(this.defaultBlockState()
                .setValue(WheelMountHiding.HIDDEN, false)
                .setValue(WheelMountHiding.SPRING_HIDDEN, false));
    }

    /**
     * TAIL keeps the mount's own properties and adds these two after them; without this, the
     * setValue calls in the constructor injection would fail because the properties would not
     * belong to the state.
     */
    @Inject(method = "createBlockStateDefinition", at = @At("TAIL"))
    private void cysatec$addHiddenProperty(final StateDefinition.Builder<Block, BlockState> builder,
                                                      final CallbackInfo ci) {
        builder.add(WheelMountHiding.HIDDEN, WheelMountHiding.SPRING_HIDDEN);
    }

    /**
     * Injected at HEAD and cancellable, so setting a return value skips the mount's own item
     * handling; any click that fails the checks below falls through to the original method
     * unchanged.
     */
    @Inject(method = "useItemOn", at = @At("HEAD"), cancellable = true)
    private void cysatec$cycleDial(final ItemStack heldItem, final BlockState state, final Level level,
                                              final BlockPos pos, final Player player, final InteractionHand hand,
                                              final BlockHitResult hit,
                                              final CallbackInfoReturnable<ItemInteractionResult> cir) {
        // Sneaking with an empty hand on the top face cycles the mount's dial
        if (heldItem.isEmpty() && player.isShiftKeyDown() && hit.getDirection() == Direction.UP) {
            // Block entities that do not implement WheelMountAlignment are left to the original
            // handling.
            if (level.getBlockEntity(pos) instanceof WheelMountAlignment mount) {
                // The client only reports success, with no state change; the dial itself changes
                // only on the server.
                if (level.isClientSide) {
                    cir.setReturnValue(ItemInteractionResult.SUCCESS);
                    return;
                }

                // The value returned after cycling is turned into a name by
                // WheelMountSliders.dialName and shown on the action bar, which is what the true
                // flag selects.
                final int dial = mount.cysatec$cycleDial();
                player.displayClientMessage(
                        Component.translatable("cysatec.wheel_mount.dial", WheelMountSliders.dialName(dial))
                                .withStyle(ChatFormatting.GRAY),
                        true
                );
                // A null player sends the click sound to everyone nearby, including the player who
                // clicked.
                level.playSound(null, pos, SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.BLOCKS, 0.5F, 1.0F);
                cir.setReturnValue(ItemInteractionResult.CONSUME);
            }
        }
    }

    /**
     * Hidden states draw no block model, and all other states keep the parent's render shape.
     */
    @Override
    protected RenderShape getRenderShape(final BlockState state) {
        return WheelMountHiding.isHidden(state) ? RenderShape.INVISIBLE : super.getRenderShape(state);
    }
}
