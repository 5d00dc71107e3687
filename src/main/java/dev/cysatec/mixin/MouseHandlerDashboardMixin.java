package dev.cysatec.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.cysatec.client.dashboard.DashboardControl;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public class MouseHandlerDashboardMixin {
    /**
     * A primary click the dashboard takes is dropped before it can attack or break a block.
     */
    @Inject(method = "onPress", at = @At("HEAD"), cancellable = true)
    private void cysatec$dashboardClick(
            final long window,
            final int button,
            final int action,
            final int modifiers,
            final CallbackInfo ci
    ) {
        if (DashboardControl.takesClick(button)) {
            ci.cancel();
        }
    }

    /**
     * While a joystick takes the mouse, the view stays still and the turn it would have made is
     * summed for the dashboard instead.
     */
    @WrapOperation(method = "turnPlayer", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"))
    private void cysatec$dashboardLook(
            final LocalPlayer player,
            final double yRot,
            final double xRot,
            final Operation<Void> original
    ) {
        if (DashboardControl.swallowsLook()) {
            DashboardControl.accumulateMouse(yRot, xRot);
            return;
        }
        original.call(player, yRot, xRot);
    }
}
