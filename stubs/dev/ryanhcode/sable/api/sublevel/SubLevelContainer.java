// Stand-in for Sable's dev.ryanhcode.sable.api.sublevel.SubLevelContainer, written for this project; not the library's code.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.neoforge.event.ForgeSableSubLevelContainerReadyEvent;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/** The sub-levels of one level; made on first use, which posts the container-ready event. */
public abstract class SubLevelContainer {
    private static final Map<Level, SubLevelContainer> CONTAINERS = Collections.synchronizedMap(new WeakHashMap<>());
    protected final Level level;
    protected final Map<UUID, SubLevel> subLevels = new LinkedHashMap<>();

    protected SubLevelContainer(Level level) {
        this.level = level;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends SubLevelContainer> T getContainer(@Nullable Level level) {
        if (level == null) return null;
        SubLevelContainer container;
        synchronized (CONTAINERS) {
            container = CONTAINERS.get(level);
            if (container != null) return (T) container;
            container = level instanceof ServerLevel server ? new ServerSubLevelContainer(server) : new ClientSubLevelContainer(level);
            CONTAINERS.put(level, container);
        }
        NeoForge.EVENT_BUS.post(new ForgeSableSubLevelContainerReadyEvent(level));
        return (T) container;
    }

    /** Whether the chunk lies in the plot grid, where sub-levels keep their blocks. */
    public boolean inBounds(ChunkPos pos) {
        return LevelPlot.indexOf(pos.getMinBlockX(), pos.getMinBlockZ()) >= 0;
    }

    public boolean inBounds(BlockPos pos) {
        return LevelPlot.indexOf(pos.getX(), pos.getZ()) >= 0;
    }

    @Nullable
    public SubLevel getSubLevel(UUID id) {
        return subLevels.get(id);
    }

    /** The live sub-level whose plot holds block column (x, z). */
    @Nullable
    public SubLevel getContaining(double x, double z) {
        int index = LevelPlot.indexOf(x, z);
        if (index < 0) return null;
        for (SubLevel subLevel : subLevels.values()) {
            if (subLevel.getPlot().getIndex() == index && !subLevel.isRemoved()) return subLevel;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected <S extends SubLevel> List<S> all() {
        return (List<S>) new ArrayList<>(subLevels.values());
    }
}
