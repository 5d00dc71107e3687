// Stand-in for Sable's dev.ryanhcode.sable.sublevel.ServerSubLevel, written for this project; not the library's code.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class ServerSubLevel extends SubLevel {
    /** Mass of one block. */
    public static final double BLOCK_MASS = 1.0;
    private final ServerSubLevelContainer container;
    private final ServerLevelPlot plot;
    private final MassTracker mass = new MassTracker();
    private final RigidBodyHandle handle = new RigidBodyHandle(this);
    private final Map<ForceGroup, QueuedForceGroup> forceGroups = new LinkedHashMap<>();
    private String name;

    public ServerSubLevel(ServerSubLevelContainer container, ServerLevel level, UUID id, int plotIndex) {
        super(level, id);
        this.container = container;
        this.plot = new ServerLevelPlot(this, level, plotIndex);
        this.name = "Sub-level " + plotIndex;
    }

    @Override
    public ServerLevel getLevel() {
        return (ServerLevel) level;
    }

    @Override
    public ServerLevelPlot getPlot() {
        return plot;
    }

    public RigidBodyHandle handle() {
        return handle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void markRemoved() {
        if (removed) return;
        removed = true;
        for (PlotChunkHolder holder : new ArrayList<>(plot.getLoadedChunks())) plot.onRemoveChunkHolder(holder.getChunk());
        container.remove(this);
    }

    public void updateLastPose() {
        lastPose.set(pose);
    }

    public MassTracker getMassTracker() {
        return mass;
    }

    public QueuedForceGroup getOrCreateQueuedForceGroup(ForceGroup group) {
        return forceGroups.computeIfAbsent(group, g -> new QueuedForceGroup());
    }

    public Iterable<QueuedForceGroup> queuedForceGroups() {
        return forceGroups.values();
    }

    /** Recounts the plot's blocks for mass, centre of mass and inertia; the body keeps its place in the world. */
    public void updateMergedMassData(float partialTick) {
        BoundingBox3ic box = plot.getBoundingBox();
        int count = 0;
        Vector3d sum = new Vector3d();
        double sumSq = 0;
        for (int x = box.minX(); x <= box.maxX(); x++)
            for (int y = box.minY(); y <= box.maxY(); y++)
                for (int z = box.minZ(); z <= box.maxZ(); z++) {
                    if (level.getBlockState(new BlockPos(x, y, z)).isAir()) continue;
                    count++;
                    sum.add(x + 0.5, y + 0.5, z + 0.5);
                    sumSq += (x + 0.5) * (x + 0.5) + (y + 0.5) * (y + 0.5) + (z + 0.5) * (z + 0.5);
                }
        mass.mass = count * BLOCK_MASS;
        if (count == 0) {
            mass.centerOfMass = null;
            mass.inertia = 0;
            return;
        }
        Vector3d com = sum.div(count);
        // Isotropic inertia: spread of the block centres about the centre of mass plus each cube's own 1/6.
        mass.inertia = BLOCK_MASS * (sumSq - count * com.lengthSquared()) * 2.0 / 3.0 + mass.mass / 6.0;
        // Moving the rotation point keeps every block where it is in the world.
        Vector3d shift = pose.orientation().transform(new Vector3d(com).sub(pose.rotationPoint()));
        pose.position().add(shift);
        lastPose.position().add(lastPose.orientation().transform(new Vector3d(com).sub(lastPose.rotationPoint())));
        pose.rotationPoint().set(com);
        lastPose.rotationPoint().set(com);
        mass.centerOfMass = com;
    }

    public static class MassTracker {
        private double mass;
        private double inertia;
        @Nullable
        private Vector3d centerOfMass;

        public double getMass() {
            return mass;
        }

        public double getInertia() {
            return inertia;
        }

        @Nullable
        public Vector3dc getCenterOfMass() {
            return centerOfMass;
        }
    }
}
