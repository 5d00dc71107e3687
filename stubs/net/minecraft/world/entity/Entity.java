// Stand-in for Minecraft's net.minecraft.world.entity.Entity, written for this project; not the library's code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final EntityType<?> type;
    private final Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float xRot, yRot;
    public float xRotO, yRotO;
    public double xo, yo, zo;
    protected boolean firstTick = true;
    public boolean noPhysics;
    public boolean hurtMarked;
    public float fallDistance;
    public int tickCount;
    private boolean onGround;
    private int remainingFireTicks;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    protected final SynchedEntityData entityData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Only the subclass's values are defined here; Minecraft first defines Entity's own, such
        // as its shared flags and air supply.
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public EntityType<?> getType() { return type; }
    public SynchedEntityData getEntityData() { return entityData; }
    public Level level() { return level; }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public void tick() {
        setOldPosAndRot();
        tickCount++;
        // Fire only counts down here; Minecraft's base tick also hurts a burning entity and
        // handles water, lava and falling out of the world.
        if (remainingFireTicks > 0) remainingFireTicks--;
        firstTick = false;
    }

    public void setOldPosAndRot() {
        xo = getX();
        yo = getY();
        zo = getZ();
        xRotO = xRot;
        yRotO = yRot;
    }

    // position and box
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getEyeY() { return position.y + getEyeHeight(); }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = makeBoundingBox();
    }

    public void moveTo(Vec3 pos) {
        moveTo(pos.x, pos.y, pos.z, yRot, xRot);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public Vec3 getPosition(float partialTicks) {
        return new Vec3(Mth.lerp(partialTicks, xo, getX()), Mth.lerp(partialTicks, yo, getY()), Mth.lerp(partialTicks, zo, getZ()));
    }

    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public Pose getPose() { return Pose.STANDING; }
    public float getBbWidth() { return getDimensions(getPose()).width(); }
    public float getBbHeight() { return getDimensions(getPose()).height(); }
    public float getEyeHeight() { return getDimensions(getPose()).eyeHeight(); }

    protected AABB makeBoundingBox() {
        return getDimensions(getPose()).makeBoundingBox(position());
    }

    public AABB getBoundingBox() { return bb; }

    public Vec3 getEyePosition() { return position.add(0.0, getEyeHeight(), 0.0); }

    public Vec3 getEyePosition(float partialTicks) { return getPosition(partialTicks).add(0.0, getEyeHeight(), 0.0); }

    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
    public double distanceToSqr(double x, double y, double z) { return distanceToSqr(new Vec3(x, y, z)); }

    // movement and rotation
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public Vec3 getLookAngle() {
        float pitch = xRot * Mth.DEG_TO_RAD, yaw = -yRot * Mth.DEG_TO_RAD;
        float cosPitch = Mth.cos(pitch);
        return new Vec3(Mth.sin(yaw) * cosPitch, -Mth.sin(pitch), Mth.cos(yaw) * cosPitch);
    }

    public Direction getDirection() {
        return Direction.getNearest(-Mth.sin(yRot * Mth.DEG_TO_RAD), 0.0, Mth.cos(yRot * Mth.DEG_TO_RAD));
    }

    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        // Angles are not wrapped to the range -180 to 180 and the old rotation is not updated
        // here, unlike Minecraft's lookAt.
        Vec3 d = target.subtract(anchor.apply(this));
        setXRot((float) -(Mth.atan2(d.y, d.horizontalDistance()) * (180.0 / Math.PI)));
        setYRot((float) (Mth.atan2(d.z, d.x) * (180.0 / Math.PI)) - 90.0F);
    }

    // riding
    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public List<Entity> getPassengers() { return passengers; }

    public boolean startRiding(Entity target) {
        // Only self and the current vehicle are refused here; Minecraft also asks both entities
        // whether riding is allowed.
        if (target == this || vehicle == target) return false;
        stopRiding();
        vehicle = target;
        target.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    // state
    private boolean shiftKeyDown;
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    private boolean invisible;
    /**
     * Nothing here sets it, so it stays false; Minecraft reads a synced flag.
     */
    public boolean isInvisible() { return invisible; }
    /**
     * Always false here; Minecraft reports whether the entity touched water on its last tick.
     */
    public boolean isInWater() { return false; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public float getPickRadius() { return 0.0F; }
    public ItemStack getPickResult() { return null; }
    public Vec3 getLightProbePosition(float partialTicks) { return getEyePosition(partialTicks); }
    public boolean skipAttackInteraction(Entity attacker) { return false; }
    public ProjectileDeflection deflection(Projectile projectile) { return ProjectileDeflection.NONE; }
    public boolean fireImmune() { return type != null && type.fireImmune(); }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) Math.floor(seconds * 20.0F));
    }

    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }

    public boolean hurt(DamageSource source, float amount) { return false; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // saving: position, motion and rotation, then the entity's own data
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Separate X, Y, Z and Motion keys here, where Minecraft saves Pos, Motion and Rotation as
        // lists, with more fields besides.
        tag.putUUID("UUID", uuid);
        tag.putDouble("X", getX());
        tag.putDouble("Y", getY());
        tag.putDouble("Z", getZ());
        tag.putDouble("MotionX", deltaMovement.x);
        tag.putDouble("MotionY", deltaMovement.y);
        tag.putDouble("MotionZ", deltaMovement.z);
        tag.putFloat("XRot", xRot);
        tag.putFloat("YRot", yRot);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        uuid = tag.getUUID("UUID");
        moveTo(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"), tag.getFloat("YRot"), tag.getFloat("XRot"));
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        readAdditionalSaveData(tag);
    }

    // removal
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public void discard() { remove(RemovalReason.DISCARDED); }

    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        // This entity stops riding for every reason here; Minecraft does so only when the reason
        // destroys it, and also tells the level.
        stopRiding();
        for (Entity passenger : List.copyOf(passengers)) passenger.stopRiding();
    }

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) { this.destroy = destroy; }

        public boolean shouldDestroy() { return destroy; }
    }
}
