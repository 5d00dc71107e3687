package dev.cysatec.mixin.create;

import com.simibubi.create.content.equipment.armor.RemainingAirOverlay;

import dev.cysatec.client.RocketPantsAirOverlay;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Create's backtank diving timer sits where the rocket pants' air readout is drawn; it steps
 * aside while the pants' readout shows.
 */
@Mixin(RemainingAirOverlay.class)
public class RemainingAirOverlayMixin {

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void cysatec$yieldToRocketPants(final GuiGraphics graphics, final DeltaTracker deltaTracker,
                                            final CallbackInfo ci) {
        if (RocketPantsAirOverlay.replacesDivingTimer()) {
            ci.cancel();
        }
    }
}
