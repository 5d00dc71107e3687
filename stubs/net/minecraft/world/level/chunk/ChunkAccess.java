// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkAccess, written for this project; not the library's code.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class ChunkAccess extends AttachmentHolder {
    protected final ChunkPos chunkPos;
    private boolean unsaved;

    protected ChunkAccess(ChunkPos chunkPos) {
        this.chunkPos = chunkPos;
    }

    public ChunkPos getPos() { return chunkPos; }
    public void setUnsaved(boolean unsaved) { this.unsaved = unsaved; }
}
