/*
 * Runs at the tail of the server-side handling of Create's schematic place packet, after the stock
 * placement, and re-creates the hidden links that the placed schematic stack carries.
 */
package dev.cysatec.mixin.create;

import com.simibubi.create.content.schematics.packet.SchematicPlacePacket;

import dev.cysatec.content.hiddenlink.HiddenLinkSchematics;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reproduces hidden links in a schematic placed directly by a creative player.
 */
@Mixin(SchematicPlacePacket.class)
public class SchematicPlaceHiddenLinkMixin {

    @Inject(method = "handle", at = @At("TAIL"))
    private void cysatec$placeHiddenLinks(ServerPlayer player, CallbackInfo ci) {
        // A null or non-creative player returns here, so this path never places links outside
        // creative mode.
        if (player == null || !player.isCreative()) {
            return;
        }

        // Creative placement places every carried link without payment.
        Level level = player.level();
        SchematicPlacePacket self = (SchematicPlacePacket) (Object) this;
        // carried reads the link records from the packet's stack for this level, and the
        // always-true predicate makes place accept each one.
        HiddenLinkSchematics.place(level, HiddenLinkSchematics.carried(level, self.stack()), record -> true);
    }
}
