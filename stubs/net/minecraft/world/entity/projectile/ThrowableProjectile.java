// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ThrowableProjectile, written for this project; not the library's code.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Flies a projectile one tick at a time, with drag and gravity, and on being launched from a
 * shooter it starts just below the shooter's eyes.
 */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        setOwner(shooter);
    }

    protected double getDefaultGravity() {
        return 0.03;
    }

    /**
     * One step of flight: the path this tick is cast against blocks (the level's clip) and then
     * against entities in the swept box; the nearest hit is handled before the move, after which
     * drag and gravity are applied to the velocity.
     */
    @Override
    public void tick() {
        super.tick();
        if (!noPhysics) {
            // Hits are found by this stub's own search rather than by Minecraft's projectile
            // helper, and the projectile makes no water particles and takes no part in portal
            // handling.
            HitResult hit = findHit();
            if (hit != null) hitTargetOrDeflectSelf(hit);
            if (isRemoved()) return;
        }
        Vec3 motion = getDeltaMovement();
        Vec3 next = position().add(motion);
        updateRotation(motion);
        setDeltaMovement(motion.scale(isInWater() ? 0.8 : 0.99).add(0.0, -getDefaultGravity(), 0.0));
        setPos(next);
    }

    private HitResult findHit() {
        Vec3 from = position(), to = from.add(getDeltaMovement());
        if (from.distanceToSqr(to) < 1.0E-12) return null;
        BlockHitResult blockHit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (blockHit.getType() != HitResult.Type.MISS) to = blockHit.getLocation();
        AABB swept = new AABB(from, to).inflate(getBbWidth() + 1.0);
        Entity nearest = null;
        Vec3 nearestAt = null;
        double best = Double.MAX_VALUE;
        for (Entity entity : level().getEntities(this, swept, this::canHitEntity)) {
            AABB box = entity.getBoundingBox().inflate(0.3);
            Vec3 at = box.contains(from) ? from : clip(box, from, to);
            if (at != null && from.distanceToSqr(at) < best) {
                best = from.distanceToSqr(at);
                nearest = entity;
                nearestAt = at;
            }
        }
        if (nearest != null) return new EntityHitResult(nearest, nearestAt);
        return blockHit.getType() == HitResult.Type.MISS ? null : blockHit;
    }

    /** Where the segment from-to first enters the box (slab test), or null when it misses. */
    private static Vec3 clip(AABB box, Vec3 from, Vec3 to) {
        double[] lo = {box.minX, box.minY, box.minZ}, hi = {box.maxX, box.maxY, box.maxZ};
        double[] start = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double enter = 0.0, exit = 1.0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12) {
                if (start[i] < lo[i] || start[i] > hi[i]) return null;
                continue;
            }
            double t1 = (lo[i] - start[i]) / d[i], t2 = (hi[i] - start[i]) / d[i];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        return enter <= exit ? from.add(to.subtract(from).scale(enter)) : null;
    }
}
