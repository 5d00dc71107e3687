// Stand-in for Minecraft's net.minecraft.world.level.chunk.EmptyLevelChunk, written for this project; not the library's code.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class EmptyLevelChunk extends LevelChunk {
    public EmptyLevelChunk(Level level, ChunkPos pos) {
        super(level, pos);
    }
}
