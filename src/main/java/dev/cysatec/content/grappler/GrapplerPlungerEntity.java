package dev.cysatec.content.grappler;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.entity.EntitySubLevelUtil;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.cysatec.registry.CysaTecEntities;
import dev.cysatec.registry.CysaTecItems;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The plunger fired by the {@link GrapplerItem}. It sticks to a block it hits (as an
 * {@link AnchoredPlunger}) or rides an entity it hits, and then pulls its owner towards it
 * until the owner arrives, stalls, gets too far away or the time runs out.
 */
public class GrapplerPlungerEntity extends ThrowableProjectile implements ItemSupplier, AnchoredPlunger {

    public static final EntityDataAccessor<Boolean> ANCHORED =
            SynchedEntityData.defineId(GrapplerPlungerEntity.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Direction> HIT_FACE =
            SynchedEntityData.defineId(GrapplerPlungerEntity.class, EntityDataSerializers.DIRECTION);
    /** Entity id of the entity the plunger is hooked onto, or {@code -1} if none. */
    public static final EntityDataAccessor<Integer> HOOKED_ENTITY =
            SynchedEntityData.defineId(GrapplerPlungerEntity.class, EntityDataSerializers.INT);
    /** Position of the block the plunger is stuck to. */
    public static final EntityDataAccessor<BlockPos> ANCHOR_BLOCK =
            SynchedEntityData.defineId(GrapplerPlungerEntity.class, EntityDataSerializers.BLOCK_POS);

    public static final double MAX_RANGE = 64.0;

    private static final int MAX_ANCHOR_TICKS = 100;
    private static final int SETTLE_TICKS = 20;
    public static final double ATTACHMENT_OFFSET = 0.6;
    /** Speed the owner is pulled at, in blocks per tick. */
    private static final double PULL_SPEED = 1.76;
    /** Upward velocity added each pull tick to offset the owner's gravity. */
    private static final double PLAYER_GRAVITY = 0.08;
    private static final double ARRIVE_DISTANCE = 1.5;
    /** Height above the attachment point that the pull aims at. */
    private static final double AIM_LIFT = 3.5;
    /** Share of the starting aimed distance covered before the plunger releases. */
    private static final double RELEASE_FRACTION = 0.75;
    /** Ticks anchored before stall detection starts. */
    private static final int STALL_GRACE_TICKS = 6;
    /** Consecutive stalled ticks before the pull gives up. */
    private static final int MAX_STALLED_TICKS = 6;
    /** Minimum owner movement per tick that counts as progress. */
    private static final double PROGRESS_PER_TICK = 0.05;

    private final float animationOffset;
    private int ticksAnchored;
    private int settledTicks;
    /** Consecutive ticks the owner has barely moved. */
    private int stalledTicks;
    /** Owner position last tick, for the stall check. */
    private Vec3 lastOwnerPos;
    /** Aimed distance to the anchor when the pull began. */
    private double journeyStart = -1;
    /** Rotation captured when the plunger hooks an entity, held while riding it. */
    private float hookedXRot;
    private float hookedYRot;
    private boolean hookCaptured;

    public GrapplerPlungerEntity(final EntityType<? extends GrapplerPlungerEntity> type, final Level level) {
        super(type, level);
        this.animationOffset = (float) (Math.random() * 50f);
    }

    public GrapplerPlungerEntity(final Level level, final LivingEntity shooter) {
        super(CysaTecEntities.GRAPPLER_PLUNGER.get(), shooter, level);
        this.animationOffset = (float) (Math.random() * 50f);
    }

    @Nullable
    public static GrapplerPlungerEntity findActive(final Player player) {
        // Only the server tracks live plungers, so this always returns null on the client.
        if (!(player.level() instanceof final ServerLevel serverLevel)) return null;
        // The first plunger owned by this player, if any.
        for (final GrapplerPlungerEntity grappler : serverLevel.getEntities(CysaTecEntities.GRAPPLER_PLUNGER.get(), entity -> entity.getOwner() == player)) {
            return grappler;
        }
        return null;
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        builder.define(ANCHORED, false);
        builder.define(HIT_FACE, Direction.UP);
        // Entity ids are never -1, so -1 safely means "not hooked" for every reader of this field.
        builder.define(HOOKED_ENTITY, -1);
        builder.define(ANCHOR_BLOCK, BlockPos.ZERO);
    }

    @Override
    public boolean isAnchored() {
        return entityData.get(ANCHORED);
    }

    /** Whether the plunger is stuck to a block or hooked onto an entity. */
    public boolean isAttached() {
        return isAnchored() || entityData.get(HOOKED_ENTITY) != -1;
    }

    /** The entity the plunger is hooked onto, or {@code null} if it isn't hooked. */
    @Nullable
    public Entity getHookedEntity() {
        final int id = entityData.get(HOOKED_ENTITY);
        return id == -1 ? null : level().getEntity(id);
    }

    @Override
    public Direction getHitFace() {
        return entityData.get(HIT_FACE);
    }

    public float getAnimationOffset() {
        return animationOffset;
    }

    public int getSettledTicks() {
        return settledTicks;
    }

    @Override
    public double attachmentOffset() {
        return ATTACHMENT_OFFSET;
    }

    @Override
    protected double getDefaultGravity() {
        // No gravity once attached.
        return isAttached() ? 0.0 : super.getDefaultGravity();
    }

    /** The box is shifted down by half its height so it is centred on the entity position. */
    @SuppressWarnings("deprecation")
    protected AABB makeBoundingBox() {
        // The box is built from the current pose's dimensions. For a height of 0.5 it spans -0.25
        // to +0.25 around the position.
        final AABB full = getDimensions(getPose()).makeBoundingBox(position());
        return full.move(0.0, -full.getYsize() / 2.0, 0.0);
    }

    @Override
    public boolean isPickable() {
        // Lets players hit the plunger; skipAttackInteraction turns the hit into a retract.
        return true;
    }

    @Override
    public float getPickRadius() {
        // A zero pick radius means only the plunger's own box counts for aim checks.
        return 0.0f;
    }

    @Override
    @Nullable
    @SuppressWarnings("deprecation")
    public ItemStack getPickResult() {
        // Returning null means pick-block gives nothing for this entity.
        return null;
    }

    @Override
    public Vec3 getLightProbePosition(final float partialTicks) {
        // Sample light at the attachment point rather than the bounding-box centre.
        return getAttachmentPos(partialTicks);
    }

    @Override
    public boolean isShiftKeyDown() {
        return true;
    }

    @Override
    public boolean skipAttackInteraction(final Entity attacker) {
        // A player hitting the plunger retracts it; it never takes damage.
        if (attacker instanceof Player && !level().isClientSide) retract();
        return true;
    }

    @Override
    public ProjectileDeflection deflection(final Projectile projectile) {
        // Being hit by a projectile retracts the plunger.
        if (!level().isClientSide) retract();
        // NONE means the incoming projectile is not deflected by the plunger.
        return ProjectileDeflection.NONE;
    }

    @Override
    public void tick() {
        // Attached plungers don't move on their own.
        if (isAttached()) setDeltaMovement(Vec3.ZERO);
        // Velocity is zeroed before the base tick so an attached plunger cannot drift on its
        // leftover velocity. firstTick is read first, as super.tick() clears it.
        final boolean first = firstTick;
        super.tick();

        // Follow a hooked entity.
        final Entity hooked = getHookedEntity();
        // This runs on both sides every tick, so clients also keep the plunger on the hooked
        // entity between position updates.
        if (hooked != null) rideHookedEntity(hooked);

        if (isAttached()) {
            if (isAnchored()) {
                // Face away from the block face it is stuck to.
                lookAt(EntityAnchorArgument.Anchor.FEET,
                        position().add(localFaceNormal().scale(0.05)));
            }
            // Settle-in counter; a plunger that is already attached on its first tick starts settled.
            if (first) settledTicks = SETTLE_TICKS;
            else if (settledTicks < SETTLE_TICKS) settledTicks++;
        }
        if (level().isClientSide) return;

        // An ownerless or dead owner, or one in another level, is discarded rather than retracted,
        // so no shot is charged.
        if (!(getOwner() instanceof final Player owner) || !owner.isAlive() || owner.level() != level()) {
            discard();
            return;
        }

        // No grapple without the grappler in either hand.
        if (!owner.isHolding(CysaTecItems.GRAPPLER.get())) {
            retract();
            return;
        }

        if (!isAttached()) {
            // In flight: retract once it is out of range, measured with sub-level-aware distance.
            if (Sable.HELPER.distanceSquaredWithSubLevels(level(), position(), owner.position()) > MAX_RANGE * MAX_RANGE) retract();
            return;
        }

        // The counter covers hooked plungers too, so MAX_ANCHOR_TICKS caps both kinds of pull.
        ticksAnchored++;
        if (isAnchored()) {
            final BlockPos anchor = entityData.get(ANCHOR_BLOCK);
            // The anchor block is gone: kick the plunger off its sub-level and retract.
            if (level().isLoaded(anchor) && level().getBlockState(anchor).isAir()) {
                final SubLevel anchorSub = getAnchorSubLevel();
                if (anchorSub != null) EntitySubLevelUtil.kickEntity(anchorSub, this);
                retract();
                return;
            }
        }
        // The hooked entity is gone, dead or in another dimension.
        if (entityData.get(HOOKED_ENTITY) != -1 && (hooked == null || !hooked.isAlive() || hooked.level() != level())) {
            retract();
            return;
        }
        pull(owner);
    }

    /** Moves the plunger onto a hooked entity. The plunger's own rotation is captured on first
     *  contact and held after, so it doesn't turn with the entity. */
    private void rideHookedEntity(final Entity hooked) {
        if (!hookCaptured) {
            hookCaptured = true;
            hookedXRot = getXRot();
            hookedYRot = getYRot();
        }
        setPos(hookAnchor(hooked));
        setXRot(hookedXRot);
        setYRot(hookedYRot);
        // Setting the previous-tick rotation as well keeps render interpolation from swinging
        // between the old and held angles.
        xRotO = hookedXRot;
        yRotO = hookedYRot;
    }

    /** Where the plunger rests on a hooked entity: the middle of its height. */
    private static Vec3 hookAnchor(final Entity hooked) {
        return hooked.position().add(0.0, hooked.getBbHeight() * 0.5, 0.0);
    }

    private void pull(final Player owner) {
        final Vec3 target = getAttachmentPos(1.0f);
        final Vec3 playerPos = owner.position().add(0.0, owner.getBbHeight() * 0.5, 0.0);
        final Vec3 trueDelta = target.subtract(playerPos);
        // The pull aims AIM_LIFT above the attachment point.
        final Vec3 delta = trueDelta.add(0.0, AIM_LIFT, 0.0);
        final double distance = trueDelta.length();
        final double aimDistance = delta.length();
        // The starting distance is latched on the first pull tick only. It is kept in memory and
        // not saved.
        if (journeyStart < 0) journeyStart = aimDistance;
        // Arrived at the attachment point.
        if (distance < ARRIVE_DISTANCE) {
            arrive(owner);
            return;
        }
        // Release once most of the way there, or within one pull step.
        if (aimDistance <= journeyStart * (1.0 - RELEASE_FRACTION) || aimDistance <= PULL_SPEED) {
            retract();
            return;
        }
        // Too far away, or pulling for too long.
        if (distance > MAX_RANGE || ticksAnchored > MAX_ANCHOR_TICKS) {
            retract();
            return;
        }
        if (isStalled(owner)) return;
        // Constant-speed pull towards the aim point.
        owner.fallDistance = 0.0f;
        // hurtMarked makes the server send the new velocity to the client, which would otherwise
        // keep its own movement.
        owner.hurtMarked = true;
        GrapplerFallGrace.grant(owner);
        // Dividing by aimDistance sets the speed to exactly PULL_SPEED before the gravity offset. With
        // delta = (0, 8.8, 0) the result is (0, 1.84, 0).
        owner.setDeltaMovement(delta.scale(PULL_SPEED / aimDistance).add(0.0, PLAYER_GRAVITY, 0.0));
    }

    private void arrive(final Player owner) {
        owner.setDeltaMovement(Vec3.ZERO);
        owner.fallDistance = 0.0f;
        owner.hurtMarked = true;
        retract();
    }

    /** Whether the owner has barely moved for MAX_STALLED_TICKS ticks in a row after the grace period;
     *  retracts the plunger if so. */
    private boolean isStalled(final Player owner) {
        final Vec3 nowPos = owner.position();
        final Vec3 lastPos = lastOwnerPos;
        // The position is recorded even during the grace period, so the first real comparison uses
        // the previous tick.
        lastOwnerPos = nowPos;
        if (ticksAnchored <= STALL_GRACE_TICKS || lastPos == null) return false;
        if (lastPos.distanceTo(nowPos) < PROGRESS_PER_TICK) {
            // The pull only gives up after MAX_STALLED_TICKS consecutive slow ticks. Any tick with
            // progress resets the count.
            if (++stalledTicks < MAX_STALLED_TICKS) return false;
        } else {
            stalledTicks = 0;
            return false;
        }
        retract();
        return true;
    }

    /** Charges the owner's shot, plays the release sound and removes the plunger. */
    public void retract() {
        // The guard keeps a second retract in the same tick from charging the shot or playing the
        // sound twice.
        if (isRemoved()) return;
        if (!level().isClientSide) {
            if (getOwner() instanceof final Player owner) GrapplerItem.chargeForShot(owner);
            GrapplerItem.playSimulatedSound(level(), this, "simulated:item.plunger_launcher.release", 0.8f, 1.0f);
        }
        // discard() removes with DISCARDED, not KILLED, so remove() does not charge the shot a
        // second time.
        discard();
    }

    @Override
    public void remove(final Entity.RemovalReason reason) {
        // A plunger killed without retracting still charges the owner's shot.
        if (reason == RemovalReason.KILLED && !level().isClientSide && getOwner() instanceof final Player owner) {
            GrapplerItem.chargeForShot(owner);
        }
        super.remove(reason);
    }

    @Override
    protected void onHitBlock(final BlockHitResult result) {
        super.onHitBlock(result);
        if (level().isClientSide) return;
        final BlockPos pos = result.getBlockPos();
        final SubLevel hitSubLevel = Sable.HELPER.getContaining(level(), result.getLocation());
        final SubLevelContainer container = SubLevelContainer.getContainer(level());
        // A hit inside the sub-level container's bounds that belongs to no sub-level has nothing to stick to.
        if (hitSubLevel == null && container != null && container.inBounds(pos)) {
            retract();
            return;
        }
        // Travel direction in the frame of the block that was hit.
        Vec3 velocity = getDeltaMovement();
        // The velocity is converted into the sub-level's local frame to match the hit location's
        // frame.
        if (hitSubLevel != null) velocity = hitSubLevel.logicalPose().transformNormalInverse(velocity);
        // Back the cup off slightly along its travel so it rests on the face rather than inside it.
        Vec3 restingPos = result.getLocation();
        // The length check avoids normalising a near-zero vector when the plunger hits while
        // almost still.
        if (velocity.lengthSqr() > 1.0E-6) restingPos = restingPos.subtract(velocity.normalize().scale(0.05));
        setDeltaMovement(Vec3.ZERO);
        // With noPhysics set, the anchored plunger no longer collides with the block it sits
        // against.
        noPhysics = true;
        entityData.set(ANCHOR_BLOCK, pos);
        entityData.set(HIT_FACE, result.getDirection());
        // ANCHORED is set after the block and face, so synced readers never see it anchored with
        // stale anchor data.
        entityData.set(ANCHORED, true);
        setPos(restingPos);
        GrapplerItem.playSimulatedSound(level(), this, "simulated:block.plunger.place", 1.0f, 1.0f);
    }

    @Override
    protected void onHitEntity(final EntityHitResult result) {
        super.onHitEntity(result);
        if (level().isClientSide) return;
        final Entity hit = result.getEntity();
        setDeltaMovement(Vec3.ZERO);
        noPhysics = true; // Ride through contact — no block collision fighting the carry.
        // Latch the hook's orientation now so it rides the entity without taking on its rotation.
        hookCaptured = true;
        hookedXRot = getXRot();
        hookedYRot = getYRot();
        setPos(hookAnchor(hit));
        entityData.set(HOOKED_ENTITY, hit.getId());
        GrapplerItem.playSimulatedSound(level(), this, "simulated:block.plunger.place", 1.0f, 1.1f);
    }

    @Override
    protected boolean canHitEntity(final Entity target) {
        // Only a flying plunger can hit entities, and never its owner.
        return !isAttached() && target != getOwner() && super.canHitEntity(target);
    }

    @Override
    protected void addAdditionalSaveData(final CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putBoolean("Anchored", isAnchored());
        compound.putInt("TicksAnchored", ticksAnchored);
        // The face is stored by name and read back with byName in readAdditionalSaveData.
        compound.putString("HitFace", getHitFace().getSerializedName());
        compound.put("AnchorPos", NbtUtils.writeBlockPos(entityData.get(ANCHOR_BLOCK)));
    }

    @Override
    protected void readAdditionalSaveData(final CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        entityData.set(ANCHORED, compound.getBoolean("Anchored"));
        // Unknown or missing face names fall back to UP.
        final Direction face = Direction.byName(compound.getString("HitFace"));
        entityData.set(HIT_FACE, face == null ? Direction.UP : face);
        ticksAnchored = compound.getInt("TicksAnchored");
        // Without a saved anchor block the plunger is not anchored.
        NbtUtils.readBlockPos(compound, "AnchorPos")
                .ifPresentOrElse(pos -> entityData.set(ANCHOR_BLOCK, pos), () -> entityData.set(ANCHORED, false));
        // noPhysics is derived from the final anchored state. A plunger loaded in flight keeps
        // normal physics.
        noPhysics = isAnchored();
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(CysaTecItems.GRAPPLER.get());
    }
}
