// Stand-in for Sable's dev.ryanhcode.sable.sublevel.plot.LevelPlot, written for this project; not the library's code.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A square of SIZE x SIZE blocks far from the world (x from ORIGIN + index * SIZE, z from ORIGIN)
 * in the sub-level's own level, holding its blocks.
 */
public class LevelPlot {
    public static final int ORIGIN = 20_000_000;
    public static final int SIZE = 4096;
    protected final Level level;
    protected final int index;
    protected final Map<Long, PlotChunkHolder> chunks = new LinkedHashMap<>();
    protected BoundingBox3i bounds = BoundingBox3i.EMPTY;
    protected BlockPos center;

    public LevelPlot(Level level, int index) {
        this.level = level;
        this.index = index;
        this.center = new BlockPos(originX() + SIZE / 2, 64, ORIGIN + SIZE / 2);
    }

    /** The plot grid slot holding block column (x, z), or -1 outside the grid. */
    public static int indexOf(double x, double z) {
        if (x < ORIGIN || z < ORIGIN || z >= ORIGIN + SIZE) return -1;
        return (int) Math.floor((x - ORIGIN) / SIZE);
    }

    public int getIndex() {
        return index;
    }

    public int originX() {
        return ORIGIN + index * SIZE;
    }

    public BlockPos getCenterBlock() {
        return center;
    }

    public void setCenterBlock(BlockPos center) {
        this.center = center.immutable();
    }

    public BoundingBox3ic getBoundingBox() {
        return bounds;
    }

    /** Grows the bounds to hold a block placed in the plot, loading its chunk. */
    public void include(BlockPos pos) {
        bounds = bounds.including(pos.getX(), pos.getY(), pos.getZ());
        ChunkPos chunk = new ChunkPos(pos);
        if (getChunkHolder(chunk) == null) newEmptyChunk(chunk);
    }

    public boolean contains(double x, double z) {
        return indexOf(x, z) == index;
    }

    public boolean contains(Vec3 pos) {
        return contains(pos.x, pos.z);
    }

    public ChunkPos toLocal(ChunkPos global) {
        return new ChunkPos(global.x - (originX() >> 4), global.z - (ORIGIN >> 4));
    }

    public Collection<PlotChunkHolder> getLoadedChunks() {
        return chunks.values();
    }

    @Nullable
    public PlotChunkHolder getChunkHolder(ChunkPos pos) {
        return chunks.get(ChunkPos.asLong(pos.x, pos.z));
    }

    public PlotChunkHolder newEmptyChunk(ChunkPos pos) {
        return chunks.computeIfAbsent(ChunkPos.asLong(pos.x, pos.z), key -> new PlotChunkHolder(this, pos));
    }

    /** The block entities on the plot that take part in the physics step. */
    public List<BlockEntitySubLevelActor> getBlockEntityActors() {
        List<BlockEntitySubLevelActor> actors = new ArrayList<>();
        BoundingBox3ic b = bounds;
        for (int x = b.minX(); x <= b.maxX(); x++)
            for (int y = b.minY(); y <= b.maxY(); y++)
                for (int z = b.minZ(); z <= b.maxZ(); z++)
                    if (level.getBlockEntity(new BlockPos(x, y, z)) instanceof BlockEntitySubLevelActor actor) actors.add(actor);
        return actors;
    }

    /** Takes the client copy's centre and bounds from the server plot. */
    public void copyFrom(LevelPlot other) {
        this.center = other.center;
        this.bounds = other.bounds;
    }
}
