/*
 * Cuts a player's flying speed to 38% while RocketPantsAir reports air use and the player is not
 * riding anything; otherwise the value is returned unchanged.
 */
package dev.cysatec.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.cysatec.content.rocketpants.RocketPantsAir;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Player.class)
public abstract class PlayerRocketPantsSpeedMixin {
    @ModifyReturnValue(method = "getFlyingSpeed", at = @At("RETURN"))
    private float cysatec$rocketPantsHorizontalSpeed(final float speed) {
        final Player player = (Player) (Object) this;
        return RocketPantsAir.isUsingAir(player) && !player.isPassenger() ? speed * 0.38F : speed;
    }
}
