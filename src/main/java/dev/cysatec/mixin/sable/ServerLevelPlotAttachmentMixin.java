/*
 * After a sub-level plot is saved, writes chunk attachment data into the saved entry of each
 * loaded chunk. It takes the "chunks" compound from the tag returned by the original save and
 * finds each chunk's entry from its plot-local position. The platform then writes the attachments
 * into that entry in place, so the returned tag carries them without being rebuilt.
 */
package dev.cysatec.mixin.sable;

import dev.ryanhcode.sable.platform.SablePlotPlatform;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerLevelPlot.class)
public class ServerLevelPlotAttachmentMixin {

    @Inject(method = "save", at = @At("RETURN"))
    private void cysatec$saveChunkAttachments(final CallbackInfoReturnable<CompoundTag> cir) {
        // The cast through Object is needed because the mixin class has no compile-time relation
        // to ServerLevelPlot.
        final ServerLevelPlot plot = (ServerLevelPlot) (Object) this;
        // If the saved tag has no "chunks" entry, this is an empty compound, so the contains check
        // below never matches and nothing is written.
        final CompoundTag chunks = cir.getReturnValue().getCompound("chunks");
        final RegistryAccess registries = plot.getSubLevel().getLevel().registryAccess();

        for (final PlotChunkHolder holder : plot.getLoadedChunks()) {
            final LevelChunk chunk = holder.getChunk();
            final ChunkPos local = plot.toLocal(holder.getPos());
            // Saved chunk entries are keyed by the packed local chunk position
            final String key = String.valueOf(ChunkPos.asLong(local.x, local.z));
            // Chunks without a saved entry are skipped, and no new entries are ever created.
            if (chunks.contains(key, Tag.TAG_COMPOUND)) {
                SablePlotPlatform.INSTANCE.writeChunkAttachments(chunks.getCompound(key), registries, chunk);
            }
        }
    }
}
