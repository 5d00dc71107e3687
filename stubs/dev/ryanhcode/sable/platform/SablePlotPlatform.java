// Stand-in for Sable's dev.ryanhcode.sable.platform.SablePlotPlatform, written for this project; not the library's code.
package dev.ryanhcode.sable.platform;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.chunk.LevelChunk;

public class SablePlotPlatform {
    public static final SablePlotPlatform INSTANCE = new SablePlotPlatform();

    /** Writes the chunk's saved data attachments into its plot chunk entry. */
    public void writeChunkAttachments(CompoundTag chunkTag, HolderLookup.Provider registries, LevelChunk chunk) {
        CompoundTag attachments = chunk.serializeAttachments(registries);
        if (attachments != null) chunkTag.put("neoforge:attachments", attachments);
    }
}
