package dev.cysatec.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.cysatec.content.rocketpants.RocketPantsAir;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Player.class)
public abstract class PlayerRocketPantsFallMixin {
    /**
     * A player who may fly takes no fall damage. The pants' own flight modifier does not count
     * for that, so a pants wearer who falls without flying still lands hard.
     */
    @ModifyExpressionValue(method = "causeFallDamage", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/player/Player;mayFly()Z"))
    private boolean cysatec$rocketPantsBreakNoFall(final boolean mayFly) {
        return mayFly && RocketPantsAir.protectsFromFall((Player) (Object) this);
    }
}
