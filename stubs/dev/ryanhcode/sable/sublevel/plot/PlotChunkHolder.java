// Stand-in for Sable's dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder, written for this project; not the library's code.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.jetbrains.annotations.Nullable;

public class PlotChunkHolder {
    private final LevelPlot plot;
    private final ChunkPos pos;

    PlotChunkHolder(LevelPlot plot, ChunkPos pos) {
        this.plot = plot;
        this.pos = pos;
        plot.level.getChunk(pos.x, pos.z, ChunkStatus.FULL, true);
    }

    public ChunkPos getPos() {
        return pos;
    }

    public LevelChunk getChunk() {
        return plot.level.getChunkAt(new BlockPos(pos.getMinBlockX(), 0, pos.getMinBlockZ()));
    }

    /** The plot's block bounds within this chunk: x and z local to the chunk, y absolute; null when none. */
    @Nullable
    public BoundingBox3ic getBoundingBox() {
        BoundingBox3ic b = plot.getBoundingBox();
        int minX = Math.max(b.minX(), pos.getMinBlockX()), maxX = Math.min(b.maxX(), pos.getMinBlockX() + 15);
        int minZ = Math.max(b.minZ(), pos.getMinBlockZ()), maxZ = Math.min(b.maxZ(), pos.getMinBlockZ() + 15);
        if (minX > maxX || minZ > maxZ || b.minY() > b.maxY()) return BoundingBox3i.EMPTY;
        return new BoundingBox3i(minX - pos.getMinBlockX(), b.minY(), minZ - pos.getMinBlockZ(),
                maxX - pos.getMinBlockX(), b.maxY(), maxZ - pos.getMinBlockZ());
    }
}
