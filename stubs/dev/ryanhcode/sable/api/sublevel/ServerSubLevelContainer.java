// Stand-in for Sable's dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer, written for this project; not the library's code.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

public class ServerSubLevelContainer extends SubLevelContainer {
    private final SubLevelPhysicsSystem physics;
    private int nextPlot;

    public ServerSubLevelContainer(ServerLevel level) {
        super(level);
        this.physics = new SubLevelPhysicsSystem(this, level);
    }

    public SubLevelPhysicsSystem physicsSystem() {
        return physics;
    }

    public List<ServerSubLevel> getAllSubLevels() {
        return all();
    }

    /** A new, empty sub-level on the next free plot. */
    public ServerSubLevel allocate() {
        ServerSubLevel subLevel = new ServerSubLevel(this, (ServerLevel) level, UUID.randomUUID(), nextPlot++);
        subLevels.put(subLevel.getUniqueId(), subLevel);
        return subLevel;
    }

    public void remove(ServerSubLevel subLevel) {
        subLevels.remove(subLevel.getUniqueId());
        physics.getPipeline().onRemoved(subLevel);
    }

    @Nullable
    public ServerLevelPlot getPlot(ChunkPos pos) {
        return getContaining(pos.getMinBlockX(), pos.getMinBlockZ()) instanceof ServerSubLevel subLevel ? subLevel.getPlot() : null;
    }

    @Nullable
    public PlotChunkHolder getChunkHolder(ChunkPos pos) {
        ServerLevelPlot plot = getPlot(pos);
        return plot == null ? null : plot.getChunkHolder(pos);
    }

    @Nullable
    public LevelChunk getChunk(ChunkPos pos) {
        PlotChunkHolder holder = getChunkHolder(pos);
        return holder == null ? null : holder.getChunk();
    }
}
