// Stand-in for Sable's dev.ryanhcode.sable.sublevel.SubLevel, written for this project; not the library's code.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.UUID;

import net.minecraft.world.level.Level;

import org.joml.Vector3d;

/** A body whose blocks live in a far-off plot of its level and are shown in the world through a pose. */
public abstract class SubLevel {
    protected final Level level;
    protected final UUID id;
    protected final Pose3d pose = new Pose3d();
    protected final Pose3d lastPose = new Pose3d();
    protected boolean removed;

    protected SubLevel(Level level, UUID id) {
        this.level = level;
        this.id = id;
    }

    public Level getLevel() {
        return level;
    }

    public UUID getUniqueId() {
        return id;
    }

    public boolean isRemoved() {
        return removed;
    }

    public Pose3d logicalPose() {
        return pose;
    }

    public Pose3d lastPose() {
        return lastPose;
    }

    public abstract LevelPlot getPlot();

    /** World-space box around the plot's blocks under the current pose. */
    public BoundingBox3d boundingBox() {
        BoundingBox3ic box = getPlot().getBoundingBox();
        if (box.maxX() < box.minX()) {
            Vector3d p = new Vector3d(pose.position());
            return new BoundingBox3d(p.x, p.y, p.z, p.x, p.y, p.z);
        }
        double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
        double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int i = 0; i < 8; i++) {
            Vector3d c = pose.transformPosition(new Vector3d((i & 1) == 0 ? box.minX() : box.maxX() + 1.0,
                    (i & 2) == 0 ? box.minY() : box.maxY() + 1.0, (i & 4) == 0 ? box.minZ() : box.maxZ() + 1.0));
            for (int a = 0; a < 3; a++) {
                min[a] = Math.min(min[a], c.get(a));
                max[a] = Math.max(max[a], c.get(a));
            }
        }
        return new BoundingBox3d(min[0], min[1], min[2], max[0], max[1], max[2]);
    }
}
