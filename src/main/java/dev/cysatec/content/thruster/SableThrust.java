/*
 * Connects thrusters to Sable. It queues local-space point forces onto a sub-level's propulsion
 * force group, maps block-local vectors into the containing level and tests whether a thruster's
 * block is gone. The propulsion group is found reflectively by field name, then cached.
 */
package dev.cysatec.content.thruster;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/**
 * Sable access for thrusters: queues a local-space point force onto the sub-level's propulsion
 * force group (resolved reflectively) and projects block-local positions/directions into the
 * level the block's sub-level sits in.
 */
public final class SableThrust {
    /**
     * Null until the first propulsionGroup call; volatile so that threads see each other's write.
     */
    private static volatile Supplier<?> propulsionAccessor;

    private SableThrust() {
    }

    public static void applyImpulseAtPoint(final ServerSubLevel subLevel, final Vector3d pointLocal, final Vector3d impulseLocal) {
        // The point and the impulse stay in the sub-level's local space. The group is fetched, or
        // created, on every call.
        final QueuedForceGroup propulsion = subLevel.getOrCreateQueuedForceGroup(propulsionGroup());
        propulsion.applyAndRecordPointForce(pointLocal, impulseLocal);
    }

    @SuppressWarnings("unchecked")
    private static <T> T propulsionGroup() {
        Supplier<?> accessor = propulsionAccessor;
        if (accessor == null) {
            accessor = resolveForceGroup("PROPULSION");
            propulsionAccessor = accessor;
        }
        // This cast is unchecked, so a wrong group type would only fail at the
        // getOrCreateQueuedForceGroup call.
        return (T) accessor.get();
    }

    private static Supplier<?> resolveForceGroup(final String name) {
        try {
            final Field field = ForceGroups.class.getField(name);
            final Object holder = field.get(null);
            // The public static field may already be a Supplier. Otherwise its public no-argument
            // get method is found once and invoked reflectively on each read. Any reflection
            // failure becomes an IllegalStateException.
            if (holder instanceof Supplier<?> supplier) {
                return supplier;
            }
            final Method get = holder.getClass().getMethod("get");
            return () -> {
                try {
                    return get.invoke(holder);
                } catch (final ReflectiveOperationException ex) {
                    throw new IllegalStateException("Failed to read Sable ForceGroup: " + name, ex);
                }
            };
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to access Sable ForceGroup: " + name, e);
        }
    }

    public record Projection(Level level, Vec3 position, Vec3 direction) {
    }

    public static Projection projectToWorld(final Level level, final BlockPos pos, final Vector3d localPosition,
            final Vector3d localDirection) {
        final SubLevel subLevel = Sable.HELPER.getContaining(level, pos);
        // Outside any sub-level, the local values are returned unchanged with the given level.
        if (subLevel == null) {
            return new Projection(level, new Vec3(localPosition.x, localPosition.y, localPosition.z),
                    new Vec3(localDirection.x, localDirection.y, localDirection.z));
        }

        // Copies keep the caller's vectors unchanged. The position goes through transformPosition
        // and the direction through transformNormal, and the result belongs to the sub-level's
        // level.
        final Vector3d worldPos = new Vector3d(localPosition);
        final Vector3d worldDir = new Vector3d(localDirection);
        subLevel.logicalPose().transformPosition(worldPos);
        subLevel.logicalPose().transformNormal(worldDir);
        return new Projection(subLevel.getLevel(), new Vec3(worldPos.x, worldPos.y, worldPos.z),
                new Vec3(worldDir.x, worldDir.y, worldDir.z));
    }

    /**
     * Whether the block at {@code pos} is no longer {@code expected}. Positions outside the build height
     * (for a sub-level: its posed centre outside the containing level's build height) never count as removed.
     */
    public static boolean blockRemovedUnder(final Level level, final BlockPos pos,
            final Block expected) {
        final SubLevel subLevel = Sable.HELPER.getContaining(level, pos);
        if (subLevel == null) {
            // In a plain level, a position outside the build height never counts as removed.
            return !level.isOutsideBuildHeight(pos) && level.getBlockState(pos).getBlock() != expected;
        }

        // The block centre is posed into the containing level. For example, a posed y of -64.3
        // floors to -65, and that value is tested against the level's build height.
        final Vector3d posed = new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        subLevel.logicalPose().transformPosition(posed);
        if (subLevel.getLevel().isOutsideBuildHeight((int) Math.floor(posed.y))) {
            return false;
        }
        // The block is still looked up in the given level at its unposed position.
        return level.getBlockState(pos).getBlock() != expected;
    }
}
