package dev.cysatec.content.mountedgrappler;

import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBehavior;
import dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBlockEntity;
import dev.simulated_team.simulated.content.blocks.rope.strand.server.ServerRopeStrand;
import dev.simulated_team.simulated.index.SimSoundEvents;
import dev.cysatec.CysaTec;
import dev.cysatec.registry.CysaTecBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

/**
 * Kinetic block that fires a grapple hook, ties its rope to a plunger planted where the hook
 * struck, and reels the rope in or out with its rotation speed. Rope simulation and plunger
 * bookkeeping run on the server only.
 */
public class MountedGrapplerBlockEntity extends KineticBlockEntity implements RopeStrandHolderBlockEntity {

    /** How far along the facing axis the rope sits, in blocks from the block centre. */
    public static final double MUZZLE_OFFSET = 1.3;
    /** Upper bound for the reel speed, in blocks per tick, in either direction. */
    private static final float MAX_REEL_SPEED = 0.49f;

    /**
     * Created in addBehaviours, so it can still be null before that runs; every use checks for
     * null first.
     */
    private RopeStrandHolderBehavior ropeHolder;

    /** The grapple plunger we've tied off to, if any. Broken along with the rope. */
    @Nullable
    private BlockPos plunger;

    /** A hook is in flight and hasn't reported back yet. Cleared by {@link #anchor} and {@link #onHookLost}. */
    private boolean hookInFlight;

    // Over-stretch tracking for the overstress effect and the stretch sound.
    private boolean stretched;
    /**
     * Lets the overstress effect fire only on the tick stretching begins, not on every stretched
     * tick.
     */
    private boolean stretchedLastTick;
    /**
     * Counts down once per tick to zero; the stretch sound plays only when it reaches zero, then
     * it is reset to 100 to 300 ticks.
     */
    private int stretchTimer;

    public MountedGrapplerBlockEntity(BlockPos pos, BlockState state) {
        super(CysaTecBlockEntities.MOUNTED_GRAPPLER.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        ropeHolder = new RopeStrandHolderBehavior(this);
        behaviours.add(ropeHolder);
    }

    public RopeStrandHolderBehavior getRopeHolder() {
        return ropeHolder;
    }

    @Override
    public RopeStrandHolderBehavior getBehavior() {
        return ropeHolder;
    }

    public Vec3 getAttachmentPoint(final BlockPos worldPosition, final BlockState blockState) {
        return alongBarrel(worldPosition, blockState, MUZZLE_OFFSET);
    }

    public Vec3 getVisualAttachmentPoint(final BlockPos worldPosition, final BlockState blockState) {
        return alongBarrel(worldPosition, blockState, MUZZLE_OFFSET);
    }

    /**
     * The point {@code offset} blocks from the block centre along the facing direction.
     */
    private static Vec3 alongBarrel(final BlockPos worldPosition, final BlockState blockState, final double offset) {
        final Direction facing = blockState.getValue(MountedGrapplerBlock.FACING);

        // For a block at (0, 64, 0) facing north, the normal is (0, 0, -1), so the result is (0.5,
        // 64.5, 0.5) + (0, 0, -1.3) = (0.5, 64.5, -0.8).
        return Vec3.atCenterOf(worldPosition).add(Vec3.atLowerCornerOf(facing.getNormal()).scale(offset));
    }

    @Override
    protected AABB createRenderBoundingBox() {
        // Inflated by the full rope range so the rope, which can stretch that far, isn't culled
        // while the block itself is off screen.
        return new AABB(this.worldPosition).inflate(MountedGrapplerRope.maxRopeRange());
    }

    @Override
    public void tick() {
        super.tick();

        if (this.level == null || this.level.isClientSide) {
            return;
        }

        final ServerRopeStrand strand = this.ropeHolder == null ? null : this.ropeHolder.getOwnedStrand();

        if (strand != null && this.ropeHolder.ownsRope()) {
            this.reel(strand);
        } else {
            // Cleared while no rope is owned, so the next rope that over-stretches triggers the
            // overstress effect again.
            this.stretchedLastTick = false;
            this.stretched = false;
        }

        // The rope is gone; don't leave a plunger stuck in the wall with nothing tied to it.
        if (this.plunger != null && (this.ropeHolder == null || !this.ropeHolder.isAttached())) {
            this.release();
        }

        // Runs after reel, so a timer set this tick counts down from the next tick.
        this.stretchTimer = Math.max(0, this.stretchTimer - 1);
    }

    /** Drops an attached rope, otherwise fires the hook if none is in flight. */
    public void trigger() {
        if (this.level == null || this.level.isClientSide) {
            return;
        }

        if (this.ropeHolder != null && this.ropeHolder.isAttached()) {
            this.release();
        } else if (!this.hookInFlight) {
            this.fire();
        }
    }

    private void fire() {
        final Vec3 muzzle = this.getVisualAttachmentPoint(this.worldPosition, this.getBlockState());
        final Direction facing = this.getBlockState().getValue(MountedGrapplerBlock.FACING);
        final Vec3 ahead = muzzle.add(Vec3.atLowerCornerOf(facing.getNormal()));

        // Both endpoints are projected out of the sub-level, so the hook spawns in the world and
        // its direction follows the sub-level's transform.
        final Vec3 from = Sable.HELPER.projectOutOfSubLevel(this.level, muzzle);
        final Vec3 motion = Sable.HELPER.projectOutOfSubLevel(this.level, ahead).subtract(from);

        // A degenerate projection gives no direction to fire along, so nothing is spawned.
        if (motion.lengthSqr() < 1.0e-6) {
            return;
        }

        final GrappleHookEntity hook = new GrappleHookEntity(
            this.level, this.worldPosition, from, motion.normalize().scale(GrappleHookEntity.LAUNCH_VELOCITY));

        // The in-flight flag is set only after a successful spawn, so a failed spawn doesn't block
        // later triggers.
        if (!this.level.addFreshEntity(hook)) {
            return;
        }

        AllSoundEvents.FWOOMP.play(this.level, null, from, 1.0f, 0.7f + this.level.random.nextFloat() * 0.15f);
        this.hookInFlight = true;
        this.setChanged();
    }

    /** The hook is gone without anchoring. */
    public void onHookLost() {
        this.hookInFlight = false;
        this.setChanged();
    }

    /** A hook struck geometry and needs its plunger planted and its rope tied. */
    public boolean anchor(final BlockPos struck, final Direction face, final Vec3 location) {
        // Cleared before any early return, so any report from the hook lets the grappler fire
        // again.
        this.hookInFlight = false;
        this.setChanged();

        if (this.level == null || this.ropeHolder == null || this.ropeHolder.isAttached()) {
            // Already has a rope; don't drop a second plunger.
            return false;
        }

        // Never anchor to the sub-level the grappler itself is on.
        if (MountedGrapplerRope.isOwnHull(this.level, Sable.HELPER.getContaining(this), location)) {
            return false;
        }

        final RopeStrandHolderBehavior far = MountedGrapplerRope.plantPlunger(this.level, struck, face);

        if (far == null) {
            return false;
        }

        // Same position plantPlunger placed the block at, used to undo the placement.
        final BlockPos planted = struck.relative(face);

        if (!this.ropeHolder.createRope(far, false)) {
            // Couldn't be tied off. Don't leave a plunger embedded in the wall with no rope on it.
            this.level.removeBlock(planted, false);
            return false;
        }

        this.plunger = planted;
        this.setChanged();

        CysaTec.LOGGER.debug("Mounted grappler at {} tied off to {}", this.worldPosition, planted);
        return true;
    }

    /** Drops the rope and pulls its plunger back out of the wall. */
    public void release() {
        this.detachRopeQuietly();

        final BlockPos planted = this.plunger;
        // The field is cleared even when the block can't be removed, so release never runs twice
        // for the same plunger.
        this.plunger = null;

        // Only remove the block if it is loaded and still actually a plunger.
        if (planted != null && this.level != null && this.level.isLoaded(planted)
            && this.level.getBlockState(planted).getBlock() instanceof GrapplePlungerBlock) {
            this.level.removeBlock(planted, false);
        }

        this.setChanged();
    }

    /** The plunger was broken directly. The rope has to go with it. */
    public void onPlungerBroken() {
        this.detachRopeQuietly();
        this.plunger = null;
        this.setChanged();
    }

    private void detachRopeQuietly() {
        if (this.ropeHolder == null) {
            return;
        }

        this.ropeHolder.destroyRope(null, this.getAttachmentPoint(this.worldPosition, this.getBlockState()), false);
    }

    /** Linear reel speed from the rotation speed, clamped to the maximum in both directions. */
    public float getMovementSpeed() {
        return Mth.clamp(convertToLinear(this.getSpeed()), -MAX_REEL_SPEED, MAX_REEL_SPEED);
    }

    private void reel(final ServerRopeStrand strand) {
        float speed = this.getMovementSpeed();

        // Nothing to reel while stopped.
        if (speed == 0.0f) {
            this.stretchedLastTick = false;
            this.stretched = false;
            return;
        }

        // Only the first segment has a variable length; each further segment counts as one block.
        // With 5 points and a first-segment extension of 0.6, the length is 0.6 + 3 = 3.6.
        final double ropeLength = strand.getExtension() + (strand.getPoints().size() - 2) * 1.0;
        final double current = strand.getCurrentExtension();

        // Over-stretched past the configured allowance: only allow paying rope out.
        this.stretched = current > ropeLength * (1.0 + MountedGrapplerRope.maxRopeStretchAllowed() / 100.0);

        if (this.stretched) {
            if (!this.stretchedLastTick) {
                this.effects.triggerOverStressedEffect();
            }

            if (this.stretchTimer == 0 && this.level != null) {
                this.stretchTimer = this.level.random.nextIntBetweenInclusive(100, 300);
                this.level.playSound(null, this.worldPosition, SimSoundEvents.ROPE_WINCH_STRETCH.event(),
                    SoundSource.BLOCKS, 0.1f, 0.8f + this.level.random.nextFloat() * 0.2f);
            }

            // A positive speed lengthens the rope, so a stretched rope can only be paid out.
            speed = Math.max(0.0f, speed);
        }

        this.stretchedLastTick = this.stretched;

        // Beyond the maximum range: only allow reeling in.
        if (current > MountedGrapplerRope.maxRopeRange()) {
            // A negative speed shortens the rope, so past the range it can only be reeled in.
            speed = Math.min(0.0f, speed);
        }

        double extension = strand.getExtension() + speed;

        // Keep the first segment at least one block long when only two points remain.
        if (extension < 1.0 && strand.getPoints().size() == 2) {
            extension = 1.0;
        } else {
            // Reeling in: drop whole segments from the holder end.
            while (extension < 0.0) {
                strand.removeFirstPoint();
                extension += 1.0;

                if (extension < 1.0 && strand.getPoints().size() == 2) {
                    extension = 1.0;
                    break;
                }
            }

            // Paying out: add a point at the attachment for each whole block of extension.
            while (extension > 1.0) {
                extension -= 1.0;
                final Vector3d point = JOMLConversion.toJOML(Sable.HELPER.projectOutOfSubLevel(this.level,
                    this.ropeHolder.getAttachmentPoint()));
                strand.addPoint(point);
            }

            // Enforces the one-block minimum again after points were removed.
            if (extension < 1.0 && strand.getPoints().size() <= 2) {
                extension = 1.0;
            }
        }

        strand.updateFirstSegmentExtension(extension);
    }

    @Override
    protected void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.write(tag, registries, clientPacket);

        if (this.plunger != null) {
            // Absent when there is no plunger; read treats a missing key as null.
            tag.putLong("Plunger", this.plunger.asLong());
        }

        tag.putBoolean("HookInFlight", this.hookInFlight);
    }

    @Override
    protected void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.read(tag, registries, clientPacket);

        this.plunger = tag.contains("Plunger") ? BlockPos.of(tag.getLong("Plunger")) : null;
        this.hookInFlight = tag.getBoolean("HookInFlight");
    }

    @Override
    public void destroy() {
        // The planted plunger and the rope must not outlive the grappler.
        this.release();
        super.destroy();
    }
}
