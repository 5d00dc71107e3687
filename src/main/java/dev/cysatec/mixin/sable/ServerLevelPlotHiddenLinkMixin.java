/*
 * Just before a plot drops a chunk holder, releases that chunk's entries in HiddenLinkStore.
 */
package dev.cysatec.mixin.sable;

import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;
import dev.cysatec.content.hiddenlink.HiddenLinkStore;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevelPlot.class)
public class ServerLevelPlotHiddenLinkMixin {

    @Inject(method = "onRemoveChunkHolder", at = @At("HEAD"))
    private void cysatec$releaseHiddenLinks(final LevelChunk chunk, final CallbackInfo ci) {
        final Level level = chunk.getLevel();
        // Chunks with no level, and chunks on the client, are skipped, so the store is only
        // changed on the server.
        if (level != null && !level.isClientSide) {
            HiddenLinkStore.unloadChunk(level, chunk);
        }
    }
}
