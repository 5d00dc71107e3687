/*
 * Projectile fired by a mounted grappler. It keeps the launching block position in a server-side
 * field used for ticking, saving and notifications, and in synced entity data used by the client
 * to place the rope's muzzle end. On the server, each tick discards the hook once it is too old or
 * too far from its grappler. A block hit is ignored if it lands on the grappler's own hull, counts
 * as a miss on a bare plot grid, and otherwise asks the grappler's block entity to anchor the rope
 * there. The first destroying removal tells the grappler the hook is gone.
 */
package dev.cysatec.content.mountedgrappler;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.cysatec.content.grappler.GrapplerItem;
import dev.cysatec.registry.CysaTecEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The mounted grappler's projectile. It flies under reduced gravity, ignores entities and
 * anchors the grappler's rope to the block it hits.
 */
public class GrappleHookEntity extends ThrowableProjectile {

    /** The grappler that launched this hook. */
    public static final EntityDataAccessor<BlockPos> CANNON =
            SynchedEntityData.defineId(GrappleHookEntity.class, EntityDataSerializers.BLOCK_POS);

    /** Muzzle speed. */
    public static final double LAUNCH_VELOCITY = 1.75d;

    /** Fraction of normal gravity applied. */
    private static final double GRAVITY_FRACTION = 0.5d;

    /** Hooks discard themselves after this many ticks. */
    private static final int MAX_LIFETIME = 200;

    /** Per-entity animation phase so hooks don't animate in unison. */
    private final float animationOffset = (float) (Math.random() * 50d);

    /**
     * Null when the hook was built through the entity-type constructor and no "Cannon" tag was
     * read; the synced CANNON value then stays at BlockPos.ZERO.
     */
    @Nullable
    private BlockPos cannon;

    /**
     * Entity-type factory constructor, used for spawning and loading; the grappler position comes
     * later from readAdditionalSaveData, if at all.
     */
    public GrappleHookEntity(final EntityType<? extends GrappleHookEntity> type, final Level level) {
        super(type, level);
    }

    /** Launches a hook from {@code spawn} with the given velocity. */
    public GrappleHookEntity(final Level level, final BlockPos cannon, final Vec3 spawn, final Vec3 velocity) {
        super(CysaTecEntities.GRAPPLE_HOOK.get(), level);
        // Stores an immutable copy, so a mutable position passed by the caller cannot move the
        // hook's grappler afterwards.
        setCannon(cannon.immutable());
        setPos(spawn);
        setDeltaMovement(velocity);
        // Faces the hook along its launch velocity before its first tick, so it does not start
        // pointing at zero rotation.
        aimAlong(velocity);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        builder.define(CANNON, BlockPos.ZERO);
    }

    @Override
    protected boolean canHitEntity(final Entity entity) {
        // Entities are never hit, so the hook passes through them and only block hits matter.
        return false;
    }

    @Override
    protected double getDefaultGravity() {
        return super.getDefaultGravity() * GRAVITY_FRACTION;
    }

    private void aimAlong(final Vec3 velocity) {
        // Yaw is atan2(x, z) in degrees: a velocity of (0, 0, 1) gives 0 and (1, 0, 0) gives 90.
        // Pitch is atan2(y, horizontal length), so (0, 1, 1) gives 45.
        setYRot((float) (Mth.atan2(velocity.x, velocity.z) * (180d / Math.PI)));
        setXRot((float) (Mth.atan2(velocity.y, velocity.horizontalDistance()) * (180d / Math.PI)));
        // Setting the previous rotations equal to the new ones stops rendering from interpolating
        // out of the default rotation on the first frame.
        yRotO = getYRot();
        xRotO = getXRot();
    }

    @Override
    public void tick() {
        super.tick();

        // super.tick() may already have removed the hook through a block hit, so a dead hook is
        // not checked again.
        if (level().isClientSide || !isAlive()) {
            return;
        }

        // tickCount > 200 means the hook can live 201 ticks before being discarded.
        if (tickCount > MAX_LIFETIME || outOfRange()) miss();
    }

    /** True when the hook has no grappler or is farther from it than the maximum rope range. */
    private boolean outOfRange() {
        // With no grappler known, the hook is always treated as out of range.
        if (cannon == null) return true;
        final double range = MountedGrapplerRope.maxRopeRange();
        // Squared distances are compared, so no square root is needed. The Sable helper measures
        // across sub-levels, because the grappler may sit on a moving sub-level.
        return Sable.HELPER.distanceSquaredWithSubLevels(level(), position(), Vec3.atCenterOf(cannon)) > range * range;
    }

    @Override
    protected void onHitBlock(final BlockHitResult result) {
        // On the client only the default hit handling runs; all rope logic is server side.
        if (level().isClientSide) {
            super.onHitBlock(result);
            return;
        }
        // Hits on the launching grappler's own hull are ignored; hitting a bare plot grid is a miss.
        if (MountedGrapplerRope.isOwnHull(level(), cannonSubLevel(), result.getLocation())) return;

        // The default block-hit handling runs only for hits that are not on the grappler's own
        // hull.
        super.onHitBlock(result);

        if (MountedGrapplerRope.isBarePlotGrid(level(), result.getBlockPos(), result.getLocation())) {
            miss();
            return;
        }

        // Success needs a loaded grappler block entity that accepts the anchor. If it is missing,
        // unloaded or anchor returns false, the hook misses.
        if (cannonBlockEntity() instanceof MountedGrapplerBlockEntity cannonBe
                && cannonBe.anchor(result.getBlockPos(), result.getDirection(), result.getLocation())) {
            GrapplerItem.playSimulatedSound(level(), this, "simulated:block.plunger.place", 1f, 1f);
            discard();
            return;
        }

        miss();
    }

    /**
     * A miss is a plain discard; the grappler learns of it through remove().
     */
    private void miss() {
        discard();
    }

    @Override
    public void remove(final RemovalReason reason) {
        // Only the first removal notifies the grappler.
        final boolean firstRemoval = !isRemoved();
        // isRemoved() is read before super.remove() sets the removal reason, so a repeated remove
        // call does not notify the grappler twice.
        super.remove(reason);

        // Only destroying reasons count, so an unload, where shouldDestroy() is false, leaves the
        // grappler waiting.
        if (firstRemoval && reason.shouldDestroy() && !level().isClientSide
                && cannonBlockEntity() instanceof MountedGrapplerBlockEntity cannonBe) {
            cannonBe.onHookLost();
        }
    }

    @Nullable
    private SubLevel cannonSubLevel() {
        // Null when there is no grappler, or when the helper finds no sub-level containing it.
        return cannon == null ? null : Sable.HELPER.getContaining(level(), cannon);
    }

    @Nullable
    private BlockEntity cannonBlockEntity() {
        // The isLoaded check keeps getBlockEntity from reaching into an unloaded chunk; an
        // unloaded grappler yields null.
        return cannon != null && level().isLoaded(cannon) ? level().getBlockEntity(cannon) : null;
    }

    /**
     * A value in [0, 50), fixed per hook when it is constructed.
     */
    public float getAnimationOffset() {
        return animationOffset;
    }

    /** The world position of the muzzle of the grappler this hook was fired from. */
    public Vec3 getMuzzlePos(final float partialTicks) {
        // This reads the synced value rather than the field, because on the client the field stays
        // null.
        final BlockPos pos = entityData.get(CANNON);
        Vec3 muzzle = Vec3.atCenterOf(pos);
        final BlockState cannonState = level().getBlockState(pos);
        // The muzzle is offset only when the block there is still a grappler. For example, facing
        // NORTH adds (0, 0, -1) scaled by MUZZLE_OFFSET to the block centre.
        if (cannonState.getBlock() instanceof MountedGrapplerBlock) {
            // Offset from the block center along the grappler's facing.
            muzzle = muzzle.add(Vec3.atLowerCornerOf(
                    cannonState.getValue(MountedGrapplerBlock.FACING).getNormal()).scale(MountedGrapplerBlockEntity.MUZZLE_OFFSET));
        }
        return intoWorld(muzzle, partialTicks);
    }

    private Vec3 intoWorld(final Vec3 local, final float partialTicks) {
        // The position is still in the grappler's local plot coordinates; a containing sub-level's
        // pose maps it into the world.
        final SubLevel sub = Sable.HELPER.getContaining(level(), Vec3.atCenterOf(entityData.get(CANNON)));
        if (sub == null || sub.isRemoved()) return local;
        // The client uses the render pose interpolated by partialTicks, so the rope end moves
        // smoothly between ticks. The server uses the logical pose.
        final Pose3dc pose = sub instanceof ClientSubLevel client ? client.renderPose(partialTicks) : sub.logicalPose();
        return pose == null ? local : pose.transformPosition(local);
    }

    /**
     * Keeps the server field and the synced data in step; only setCannon writes both.
     */
    private void setCannon(final BlockPos pos) {
        cannon = pos;
        entityData.set(CANNON, pos);
    }

    @Override
    protected void addAdditionalSaveData(final CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        // Saved as a packed long and left out entirely when there is no grappler.
        if (cannon != null) compound.putLong("Cannon", cannon.asLong());
    }

    @Override
    protected void readAdditionalSaveData(final CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // A missing tag clears only the field; the synced value keeps whatever it held.
        if (compound.contains("Cannon")) setCannon(BlockPos.of(compound.getLong("Cannon")));
        else cannon = null;
    }
}
