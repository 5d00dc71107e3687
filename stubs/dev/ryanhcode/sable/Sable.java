// Stand-in for Sable's dev.ryanhcode.sable.Sable, written for this project; not the library's code.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

public final class Sable {
    public static final Helper HELPER = new Helper();

    private Sable() {
    }

    /** Lookups of the sub-level holding a position, and projections from plot space to the world. */
    public static final class Helper {
        @Nullable
        public SubLevel getContaining(BlockEntity blockEntity) {
            return getContaining(blockEntity.getLevel(), blockEntity.getBlockPos());
        }

        @Nullable
        public SubLevel getContaining(@Nullable Level level, BlockPos pos) {
            return getContaining(level, pos.getX() + 0.5, pos.getZ() + 0.5);
        }

        @Nullable
        public SubLevel getContaining(@Nullable Level level, Vec3 pos) {
            return getContaining(level, pos.x, pos.z);
        }

        @Nullable
        public SubLevel getContaining(@Nullable Level level, double x, double z) {
            SubLevelContainer container = SubLevelContainer.getContainer(level);
            return container == null ? null : container.getContaining(x, z);
        }

        /** The world position of a plot position; other positions are returned as they are. */
        public Vec3 projectOutOfSubLevel(Level level, Vec3 pos) {
            SubLevel subLevel = getContaining(level, pos);
            return subLevel == null ? pos : subLevel.logicalPose().transformPosition(pos);
        }

        public double distanceSquaredWithSubLevels(Level level, Vec3 a, Vec3 b) {
            return projectOutOfSubLevel(level, a).distanceToSqr(projectOutOfSubLevel(level, b));
        }

        /** World velocity in blocks per second of the point carried at pos; zero outside sub-levels. */
        public Vec3 getVelocity(Level level, Vec3 pos) {
            SubLevel subLevel = getContaining(level, pos);
            if (subLevel == null) return Vec3.ZERO;
            Vec3 now = subLevel.logicalPose().transformPosition(pos);
            if (subLevel instanceof ServerSubLevel server) {
                Vector3d v = server.handle().getVelocityAt(new Vector3d(now.x, now.y, now.z), new Vector3d());
                return new Vec3(v.x, v.y, v.z);
            }
            // Client copies have no body: the motion over the last tick.
            return now.subtract(subLevel.lastPose().transformPosition(pos)).scale(20.0);
        }
    }
}
