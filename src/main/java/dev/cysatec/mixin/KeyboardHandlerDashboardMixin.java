package dev.cysatec.mixin;

import dev.cysatec.client.dashboard.DashboardControl;

import net.minecraft.client.KeyboardHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardHandler.class)
public class KeyboardHandlerDashboardMixin {
    /**
     * HEAD, so a key the dashboard takes never reaches the key bindings, chat or menus. The
     * dashboard polls its bound keys itself, so they still work while swallowed here.
     */
    @Inject(method = "keyPress", at = @At("HEAD"), cancellable = true)
    private void cysatec$dashboardKeys(
            final long window,
            final int key,
            final int scancode,
            final int action,
            final int modifiers,
            final CallbackInfo ci
    ) {
        if (DashboardControl.takesKey(key, action)) {
            ci.cancel();
        }
    }
}
