// Stand-in for Minecraft's net.minecraft.world.level.chunk.status.ChunkStatus, written for this project; not the library's code.
package net.minecraft.world.level.chunk.status;

public class ChunkStatus {
    public static final ChunkStatus FULL = new ChunkStatus();
}
