// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile, written for this project; not the library's code.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps an owner as both a cached entity and a saved id, aims and launches itself, and sends a hit
 * to its handlers unless the entity struck deflects it.
 */
public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.getUUID();
    }

    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null && level() instanceof ServerLevel serverLevel) cachedOwner = serverLevel.getEntity(ownerUUID);
        return cachedOwner;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) ownerUUID = tag.getUUID("Owner");
        cachedOwner = null;
    }

    /** Aims along the given rotation (degrees) at the given speed and adds the shooter's own motion. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        float x = -Mth.sin(yRot * Mth.DEG_TO_RAD) * Mth.cos(xRot * Mth.DEG_TO_RAD);
        float y = -Mth.sin((xRot + roll) * Mth.DEG_TO_RAD);
        float z = Mth.cos(yRot * Mth.DEG_TO_RAD) * Mth.cos(xRot * Mth.DEG_TO_RAD);
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 motion = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(motion.x, shooter.onGround() ? 0.0 : motion.y, motion.z));
    }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        // A new java.util.Random is made on each call here, instead of the entity's own random
        // source as in Minecraft.
        java.util.Random random = new java.util.Random();
        Vec3 motion = new Vec3(x, y, z).normalize()
                .add(random.nextGaussian() * 0.0172275 * inaccuracy, random.nextGaussian() * 0.0172275 * inaccuracy,
                        random.nextGaussian() * 0.0172275 * inaccuracy)
                .scale(velocity);
        setDeltaMovement(motion);
        updateRotation(motion);
        setOldPosAndRot();
    }

    protected void updateRotation(Vec3 motion) {
        if (motion.lengthSqr() < 1.0E-12) return;
        setYRot((float) (Mth.atan2(motion.x, motion.z) * (180.0 / Math.PI)));
        setXRot((float) (Mth.atan2(motion.y, motion.horizontalDistance()) * (180.0 / Math.PI)));
    }

    /** An entity hit asks the target for a deflection first; only an undeflected hit reaches onHitEntity. */
    protected void hitTargetOrDeflectSelf(HitResult hit) {
        if (hit instanceof EntityHitResult entityHit) {
            ProjectileDeflection deflection = entityHit.getEntity().deflection(this);
            if (deflection != ProjectileDeflection.NONE) {
                deflection.deflect(this, entityHit.getEntity());
                return;
            }
            onHitEntity(entityHit);
        } else if (hit instanceof BlockHitResult blockHit && hit.getType() != HitResult.Type.MISS) {
            onHitBlock(blockHit);
        }
    }

    protected void onHitEntity(EntityHitResult result) {}

    protected void onHitBlock(BlockHitResult result) {}

    protected boolean canHitEntity(Entity target) {
        // Only spectating, liveness, pickability and the owner's vehicle are checked here;
        // Minecraft also asks the target whether projectiles can hit it and lets a projectile skip
        // its owner until it has left them.
        if (target.isSpectator() || !target.isAlive() || !target.isPickable()) return false;
        Entity owner = getOwner();
        return owner == null || !owner.isPassenger() || owner.getVehicle() != target;
    }
}
