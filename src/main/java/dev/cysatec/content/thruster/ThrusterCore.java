/*
 * Runs one thruster on behalf of its host block. Redstone power sets a throttle, and a startup and
 * fade envelope ramps it over ten ticks. A ray along the exhaust measures how much of the path is
 * clear, and the host turns the resulting percentage into thrust while consuming fuel. serverTick
 * drives the envelope, client sync, plume damage, particles, obstruction rechecks and thrust
 * recomputation. physicsTick only reads the cached thrust and pushes the sub-level's rigid body
 * with an impulse near the nozzle. The thrustDirty and needsSync flags are shared by all these
 * steps, so a change anywhere leads to one recompute and one sync.
 */
package dev.cysatec.content.thruster;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.cysatec.CysaTecConfig;
import dev.cysatec.particle.ThrusterParticleOptions;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.joml.Vector3d;

public class ThrusterCore {
    /**
     * startupTicks climbs from 0 to this value, and getStartupProgress divides by it, so full
     * power is reached after ten ticks of continuous operation.
     */
    public static final int STARTUP_DURATION_TICKS = 10;

    /**
     * Used both as the modulus for periodic thrust recomputes and as the elapsed-tick fallback
     * given to the host when no previous update time is known.
     */
    private static final int THRUST_UPDATE_INTERVAL_TICKS = 10;

    private static final int OBSTRUCTION_RECHECK_INTERVAL_TICKS = 20;

    /**
     * Desired spacing in blocks between particles along the jet; for example, 2 blocks per tick
     * divided by 0.25 asks for 8 particles per tick.
     */
    private static final double TARGET_PARTICLE_SPACING = 0.25;

    /**
     * The obstruction ray starts this far past the exhaust face, and the same amount is added back
     * to the hit distance so the count is measured from the face.
     */
    private static final double OBSTRUCTION_RAY_START_EPSILON = 0.05;

    /**
     * Half a block, used to reach block centers and faces and as the step length when sampling the
     * plume for burning.
     */
    private static final double BLOCK_HALF_EXTENT = 0.5;

    /**
     * Plume origin sits this far beyond the exhaust face, both for particles and for entity
     * damage.
     */
    private static final double PLUME_SPAWN_CLEARANCE = 0.2;

    private static final float EPSILON = 0.00001f;

    private final ThrusterHost host;
    /**
     * Clamped redstone level, 0 to 15.
     */
    private int redstonePower;
    /**
     * Envelope position, 0 to STARTUP_DURATION_TICKS; it rises while operational and falls during
     * fade-out.
     */
    private int startupTicks;
    private boolean wasOperational;
    /**
     * Throttle captured while operational; it supplies the power during fade-out, because redstone
     * is already zero then.
     */
    private float fadePower;
    /**
     * Thrust in host units; dividing by CysaTecConfig.THRUST_UNITS_PER_PN converts to the physics
     * unit.
     */
    private float thrust;
    /**
     * Whole clear blocks along the exhaust, from 0 to the configured scan length.
     */
    private int unobstructedBlocks;
    /**
     * Counts server ticks and is saved to NBT, so periodic checks keep their phase across reloads.
     */
    private int tickCounter;
    private boolean thrustDirty;
    private boolean needsSync;
    /**
     * -1 means no thrust update has been recorded yet; read resets it to this value.
     */
    private long lastThrustUpdateGameTime = -1;
    /**
     * Elapsed ticks passed to the host, so fuel use and thrust cover the whole gap since the
     * previous update.
     */
    private int thrustUpdateIntervalTicks = THRUST_UPDATE_INTERVAL_TICKS;

    /**
     * Last tick's plume origin in world space; null means the next trail starts fresh at the
     * current nozzle.
     */
    @Nullable
    private Vec3 previousNozzleWorld;
    @Nullable
    private Vec3 previousExhaustWorld;
    private Vec3 previousNozzleVelocity = Vec3.ZERO;
    /**
     * Fractional particle count left over from earlier ticks, so low emission rates still spawn
     * particles every few ticks.
     */
    private double particleEmissionCarry;

    public ThrusterCore(ThrusterHost host) {
        this.host = host;
    }

    /**
     * Server only. setRedstonePower flags nothing when the loaded power already equals the
     * neighbor signal, so needsSync is forced here to push the initial state to clients.
     */
    public void onInitialize() {
        Level level = this.host.thrusterLevel();
        if (level == null || level.isClientSide())
            return;
        this.recalculateObstruction();
        this.needsSync = true;
        this.setRedstonePower(level.getBestNeighborSignal(this.host.thrusterPos()));
    }

    /**
     * needsSync is flushed after the envelope update, so clients never see a new command without
     * the envelope it leads to; anything flagged below reaches clients on the next tick.
     * Obstruction is rechecked every 20 ticks. Thrust is recomputed when the envelope changed,
     * when it is dirty, or every 10 ticks.
     */
    public void serverTick() {
        // Runs first so that sync, plume and thrust all see this tick's envelope.
        boolean envelopeChanged = this.updateEnvelope();

        if (this.needsSync) {
            this.host.syncThruster();
            this.needsSync = false;
        }

        if (this.shouldEmitPlume()) {
            this.burnEntitiesInExhaust();
            this.emitParticles();
        } else {
            // A plume that stopped starts its next trail at the nozzle, not where it last fired.
            this.previousNozzleWorld = null;
        }

        this.tickCounter++;
        if (this.tickCounter % OBSTRUCTION_RECHECK_INTERVAL_TICKS == 0) {
            // recalculateObstruction marks thrustDirty when the count changes, so the thrust
            // update below runs in this same tick.
            int previousBlocks = this.unobstructedBlocks;
            this.recalculateObstruction();
            if (previousBlocks != this.unobstructedBlocks)
                this.needsSync = true;
        }

        if (envelopeChanged || this.thrustDirty || this.tickCounter % THRUST_UPDATE_INTERVAL_TICKS == 0) {
            // The interval is refreshed before updateThrust, so the host is charged for the ticks
            // elapsed since the last recompute.
            this.refreshThrustUpdateInterval();
            this.updateThrust();
        }
    }

    /**
     * Applies an impulse of thrust times timeStep, divided by THRUST_UNITS_PER_PN, along the
     * facing. It acts at the block center moved nozzleOffsetFromCenter along that facing; for a
     * block at the origin facing north with offset 0.5, that is (0.5, 0.5, 0.0).
     */
    public void physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        // Also returns early on NaN or infinite thrust, so non-finite values never reach the rigid
        // body.
        if (!this.isFiring() || this.thrust <= 0 || !Float.isFinite(this.thrust))
            return;

        Vector3d directionLocal = this.thrustDirectionLocal();

        BlockPos pos = this.host.thrusterPos();
        Vector3d applicationPoint = new Vector3d(pos.getX() + BLOCK_HALF_EXTENT, pos.getY() + BLOCK_HALF_EXTENT,
                pos.getZ() + BLOCK_HALF_EXTENT)
                .fma(this.host.nozzleOffsetFromCenter(), directionLocal);

        Vector3d impulse = new Vector3d(directionLocal).mul(this.thrust * timeStep / CysaTecConfig.THRUST_UNITS_PER_PN);

        SableThrust.applyImpulseAtPoint(subLevel, applicationPoint, impulse);
    }

    /**
     * Clears trail history so the first particles after a move do not streak from the old
     * location. With a null level only this reset happens, and power, obstruction and thrust are
     * left alone.
     */
    public void onMoved(@Nullable ServerLevel newLevel, BlockPos newPos) {
        this.previousNozzleWorld = null;
        this.previousExhaustWorld = null;
        this.previousNozzleVelocity = Vec3.ZERO;
        this.particleEmissionCarry = 0.0;

        if (newLevel != null) {
            this.setRedstonePower(newLevel.getBestNeighborSignal(newPos));
            this.recalculateObstruction();
            this.thrustDirty = true;
        }
    }

    public void setRedstonePower(int power) {
        // For example, 20 becomes 15 and -3 becomes 0. An unchanged clamped value returns without
        // setting either flag.
        int clamped = Mth.clamp(power, 0, 15);
        if (this.redstonePower == clamped)
            return;
        this.redstonePower = clamped;
        this.thrustDirty = true;
        this.needsSync = true;
    }

    public float getThrottle() {
        // Maps 15 to 1.0 and 7 to about 0.467.
        return this.redstonePower / 15.0F;
    }

    /**
     * Three cases. While operational, fadePower follows the throttle and startupTicks climbs, but
     * only if the previous tick was already operational, so the ramp starts one tick late. When
     * redstone drops to zero with thrust still present, ticks count down one per tick and
     * fadePower is cleared at zero. Any other case, such as commanded but unfuelled or obstructed,
     * resets at once. Returns whether anything changed.
     */
    private boolean updateEnvelope() {
        boolean commanded = this.getThrottle() > EPSILON;
        boolean operational = commanded && this.host.isThrusterFuelled() && this.unobstructedBlocks > 0;

        int previousTicks = this.startupTicks;
        boolean previousOperational = this.wasOperational;
        float previousFadePower = this.fadePower;

        if (operational) {
            this.fadePower = this.getThrottle();
            if (this.wasOperational && this.startupTicks < STARTUP_DURATION_TICKS)
                this.startupTicks++;
        } else if (!commanded && this.startupTicks > 0 && this.thrust > EPSILON) {
            // During fade the envelope changes every tick, so thrust is recomputed every tick;
            // once the host stops producing thrust, the next tick takes the hard-reset branch.
            this.startupTicks--;
            if (this.startupTicks == 0)
                this.fadePower = 0.0f;
        } else {
            this.startupTicks = 0;
            this.fadePower = 0.0f;
        }

        this.wasOperational = operational;

        // The 0.0001 tolerance keeps float noise in fadePower from setting the flags every tick.
        boolean changed = previousTicks != this.startupTicks ||
                previousOperational != operational ||
                Math.abs(previousFadePower - this.fadePower) > 0.0001f;

        if (changed) {
            this.thrustDirty = true;
            this.needsSync = true;
        }

        return changed;
    }

    public float getStartupProgress() {
        // For example, 5 ticks gives 0.5.
        return Mth.clamp((float) this.startupTicks / STARTUP_DURATION_TICKS, 0.0f, 1.0f);
    }

    public boolean isStartingUp() {
        return this.wasOperational && this.startupTicks < STARTUP_DURATION_TICKS;
    }

    public boolean isFadingOut() {
        return !this.wasOperational && this.startupTicks > 0 && this.fadePower > EPSILON;
    }

    private float envelopePower() {
        return this.wasOperational ? this.getThrottle() : this.fadePower;
    }

    public float getEffectiveThrottle() {
        return this.envelopePower() * this.getStartupProgress();
    }

    public float getEffectiveThrustPercentage() {
        // Also capped by obstruction efficiency. With a scan length of 8 and 4 clear blocks, a
        // full throttle at full startup gives min(1.0, 0.5) × 1.0 = 0.5.
        return Math.min(this.envelopePower(), this.obstructionEfficiency()) * this.getStartupProgress();
    }

    public boolean isFiring() {
        // Fading out counts as firing without fuel, so the plume can keep running while the
        // envelope winds down.
        return this.getEffectiveThrottle() > EPSILON && (this.host.isThrusterFuelled() || this.isFadingOut());
    }

    /**
     * Sets the elapsed ticks to the game time since the last recompute, at least 1; for example,
     * 100 to 110 gives 10, and a repeat in the same tick gives 1. With no recorded time it uses 1
     * while starting up, otherwise 10; without a level it does not record the time.
     */
    private void refreshThrustUpdateInterval() {
        Level level = this.host.thrusterLevel();
        if (level == null) {
            this.thrustUpdateIntervalTicks = this.isStartingUp() ? 1 : THRUST_UPDATE_INTERVAL_TICKS;
            return;
        }

        long gameTime = level.getGameTime();
        this.thrustUpdateIntervalTicks = this.lastThrustUpdateGameTime < 0
                ? (this.isStartingUp() ? 1 : THRUST_UPDATE_INTERVAL_TICKS)
                : (int) Math.max(1, gameTime - this.lastThrustUpdateGameTime);
        this.lastThrustUpdateGameTime = gameTime;
    }

    /**
     * Only asks the host, which consumes fuel, when fuelled, effectively throttled and with a
     * positive percentage; otherwise thrust drops to 0. thrustDirty is cleared either way.
     */
    private void updateThrust() {
        float newThrust = 0.0f;
        if (this.host.isThrusterFuelled() && this.getEffectiveThrottle() > EPSILON) {
            float thrustPercentage = this.getEffectiveThrustPercentage();
            if (thrustPercentage > 0.0f)
                newThrust = this.host.consumeAndComputeThrust(thrustPercentage, this.thrustUpdateIntervalTicks);
        }
        this.setThrust(newThrust);
        this.thrustDirty = false;
    }

    private void setThrust(float newThrust) {
        float previous = this.thrust;
        this.thrust = newThrust;
        // Changes under 0.01 are kept locally but do not trigger a client sync.
        if (Math.abs(previous - newThrust) >= 0.01f)
            this.needsSync = true;
    }

    public double getThrustPn() {
        return this.thrust / CysaTecConfig.THRUST_UNITS_PER_PN;
    }

    public float obstructionEfficiency() {
        // For example, 4 clear blocks out of 8 gives 0.5.
        return this.unobstructedBlocks / (float) CysaTecConfig.OBSTRUCTION_SCAN_LENGTH;
    }

    public void recalculateObstruction() {
        Level level = this.host.thrusterLevel();
        int scanLength = CysaTecConfig.OBSTRUCTION_SCAN_LENGTH;
        // A missing level or a non-positive scan length forces 0 without marking thrust dirty.
        if (level == null || scanLength <= 0) {
            this.unobstructedBlocks = 0;
            return;
        }

        int previous = this.unobstructedBlocks;
        this.unobstructedBlocks = this.sampleObstruction(level, scanLength);
        if (previous != this.unobstructedBlocks)
            this.thrustDirty = true;
    }

    /**
     * Returns the full scan length when nothing is hit, and 0 when no world ray can be built.
     * Otherwise it returns the floored hit distance plus the start offset; a hit 2.7 from the
     * start gives 2.75, so 2 blocks.
     */
    private int sampleObstruction(Level level, int scanLength) {
        Vec3 localStart = this.localExhaustPoint(OBSTRUCTION_RAY_START_EPSILON);
        Level rayLevel;
        Vec3 rayStart;
        Vec3 direction;

        boolean ignoreOtherSubLevels = CysaTecConfig.OBSTRUCTION_IGNORE_OTHER_SUBLEVELS;
        // The world-space ray is used unless the config is set and getContaining finds a sub-level
        // at the thruster. In that case the ray is cast in the thruster's local coordinates on the
        // host level.
        if (!ignoreOtherSubLevels || Sable.HELPER.getContaining(level, this.host.thrusterPos()) == null) {
            WorldExhaustRay ray = this.getWorldExhaustRay(localStart);
            if (ray == null)
                return 0;
            rayLevel = ray.level();
            rayStart = ray.origin();
            direction = ray.direction();
        } else {
            rayLevel = level;
            rayStart = localStart;
            direction = this.localExhaustDirection();
        }

        Vec3 rayEnd = rayStart.add(direction.scale(scanLength));
        ClipContext clip = new ClipContext(
                rayStart, rayEnd,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                CollisionContext.empty()
        );

        BlockHitResult hit = rayLevel.clip(clip);
        if (hit.getType() != HitResult.Type.BLOCK)
            return scanLength;

        double distance = rayStart.distanceTo(hit.getLocation()) + OBSTRUCTION_RAY_START_EPSILON;
        return Mth.clamp((int) Math.floor(distance), 0, scanLength);
    }

    public Vector3d thrustDirectionLocal() {
        Direction facing = this.host.thrusterFacing();
        // Facing steps are axis unit vectors, so this is the thrust direction in local
        // coordinates.
        return new Vector3d(facing.getStepX(), facing.getStepY(), facing.getStepZ()).normalize();
    }

    public Vec3 localExhaustDirection() {
        // Exhaust leaves opposite the facing.
        Direction exhaust = this.host.thrusterFacing().getOpposite();
        return new Vec3(exhaust.getStepX(), exhaust.getStepY(), exhaust.getStepZ());
    }

    public Vec3 localNozzlePosition() {
        BlockPos pos = this.host.thrusterPos();
        Vec3 center = new Vec3(
                pos.getX() + BLOCK_HALF_EXTENT,
                pos.getY() + BLOCK_HALF_EXTENT,
                pos.getZ() + BLOCK_HALF_EXTENT
        );
        // Moves nozzleOffsetFromCenter along the exhaust; for a north-facing block with offset
        // 0.5, that is center + (0, 0, 0.5).
        return center.add(this.localExhaustDirection().scale(this.host.nozzleOffsetFromCenter()));
    }

    public Vec3 localExhaustPoint(double beyond) {
        BlockPos pos = this.host.thrusterPos();
        Vec3 center = new Vec3(
                pos.getX() + BLOCK_HALF_EXTENT,
                pos.getY() + BLOCK_HALF_EXTENT,
                pos.getZ() + BLOCK_HALF_EXTENT
        );
        // The center moved half a block to the exhaust face plus beyond; beyond = 0.2 gives 0.7
        // from the center.
        return center.add(this.localExhaustDirection().scale(BLOCK_HALF_EXTENT + beyond));
    }

    /**
     * Returns null only without a level. Origin and direction are projected together through
     * SableThrust, so the ray follows the sub-level's pose.
     */
    @Nullable
    public WorldExhaustRay getWorldExhaustRay(Vec3 localOrigin) {
        Level level = this.host.thrusterLevel();
        if (level == null)
            return null;

        Vec3 localExhaust = this.localExhaustDirection();
        SableThrust.Projection projection = SableThrust.projectToWorld(
                level, this.host.thrusterPos(),
                new Vector3d(localOrigin.x, localOrigin.y, localOrigin.z),
                new Vector3d(localExhaust.x, localExhaust.y, localExhaust.z)
        );

        Vec3 worldDirection = projection.direction();
        // A nearly zero projected direction falls back to the local exhaust, so callers always get
        // a usable unit direction.
        worldDirection = worldDirection.lengthSqr() < 1.0E-5
                ? localExhaust
                : worldDirection.normalize();

        return new WorldExhaustRay(projection.level(), projection.position(), worldDirection);
    }

    /**
     * Remaps the throttle so the weakest redstone signal (1/15) gives 0 and full power gives 1,
     * then scales by the clamped host factor. Throttle 8/15 gives (7/15) / (14/15) = 0.5.
     */
    public float outputFraction() {
        float throttle = Mth.clamp(this.getEffectiveThrottle(), 0.0f, 1.0f);
        float weakestSignal = 1f / 15f;
        float remapped = Mth.clamp((throttle - weakestSignal) / (1f - weakestSignal), 0f, 1f);

        return remapped * Mth.clamp(this.host.outputFactor(), 0f, 1f);
    }

    public double plumeReachBlocks() {
        return Mth.lerp(this.outputFraction(),
                CysaTecConfig.plumeMinReach(),
                CysaTecConfig.plumeMaxReach());
    }

    public boolean shouldEmitPlume() {
        return this.isFiring() && this.unobstructedBlocks > 0;
    }

    /**
     * Burns entities within a cone from the plume origin, cut short at the first block or fluid.
     * Each candidate is sampled every half block; reach 3 gives 6 steps, or 7 samples from 0 to 3.
     * The cone radius widens from 0.35 to 1.25 over the full plume reach.
     */
    private void burnEntitiesInExhaust() {
        WorldExhaustRay ray = this.getWorldExhaustRay(this.localExhaustPoint(PLUME_SPAWN_CLEARANCE));
        if (ray == null || !(ray.level() instanceof ServerLevel level))
            return;

        Vec3 origin = ray.origin();
        double plumeReach = this.plumeReachBlocks();
        Vec3 end = origin.add(ray.direction().scale(plumeReach));
        BlockHitResult obstruction = level.clip(new ClipContext(
                origin,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.ANY,
                CollisionContext.empty()
        ));
        // Fluid.ANY makes liquids stop the plume too.
        if (obstruction.getType() == HitResult.Type.BLOCK)
            end = obstruction.getLocation();

        double reach = origin.distanceTo(end);
        if (reach < 1.0E-5)
            return;

        // Inflating by the widest cone radius, 1.25, keeps entities at the edge of the cone in the
        // candidate list.
        AABB bounds = new AABB(origin, end).inflate(1.25);
        float fraction = Mth.clamp(
                (this.getEffectiveThrustPercentage() - 1f / 15f) / (1f - 1f / 15f), 0f, 1f);
        // Percentage 1/15 gives 2 damage, 8/15 gives 5, and 1 gives 8.
        float damage = Mth.lerp(fraction, 2f, 8f);
        int steps = Math.max(1, (int) Math.ceil(reach / BLOCK_HALF_EXTENT));

        for (Entity entity : level.getEntities((Entity) null, bounds,
                e -> e.isAlive() && !e.isSpectator() && !e.fireImmune())) {
            AABB body = entity.getBoundingBox();
            for (int i = 0; i <= steps; i++) {
                double distance = reach * i / steps;
                Vec3 center = origin.add(ray.direction().scale(distance));
                // The point of the entity's box nearest the sample center, tested against the cone
                // and, below, for line of sight.
                Vec3 contact = new Vec3(
                        Mth.clamp(center.x, body.minX, body.maxX),
                        Mth.clamp(center.y, body.minY, body.maxY),
                        Mth.clamp(center.z, body.minZ, body.maxZ)
                );
                double axial = contact.subtract(origin).dot(ray.direction());
                double radius = Mth.lerp(distance / plumeReach, 0.35, 1.25);
                if (axial < 0 || axial > reach || contact.distanceToSqr(center) > radius * radius)
                    continue;

                BlockHitResult cover = level.clip(new ClipContext(
                        origin, contact,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.ANY,
                        CollisionContext.empty()
                ));
                // Any block between the origin and the contact point shields the entity.
                if (cover.getType() != HitResult.Type.MISS)
                    continue;
                entity.hurt(level.damageSources().inFire(), damage);
                entity.igniteForSeconds(4f);
                // Each entity is hit at most once per tick.
                break;
            }
        }
    }

    /**
     * Projects the plume origin and a point one block further out of the sub-level to get the
     * world nozzle and jet direction. History is stored before the budget check, so it advances
     * even on ticks that spawn nothing. Particles are spread along a Hermite curve between last
     * tick's and this tick's nozzle, so fast-moving craft leave a continuous trail.
     */
    private void emitParticles() {
        Level level = this.host.thrusterLevel();
        if (level == null)
            return;

        float throttle = this.getEffectiveThrottle();
        if (throttle <= EPSILON)
            return;

        Vec3 localNozzle = this.localNozzlePosition();
        Vec3 localExhaust = this.localExhaustDirection();

        Vec3 localOrigin = this.localExhaustPoint(PLUME_SPAWN_CLEARANCE);
        Vec3 worldNozzle = Sable.HELPER.projectOutOfSubLevel(level, localOrigin);
        Vec3 worldAhead = Sable.HELPER.projectOutOfSubLevel(
                level, localOrigin.add(localExhaust));
        Vec3 worldExhaust = worldAhead.subtract(worldNozzle);
        worldExhaust = worldExhaust.lengthSqr() < 1.0E-5
                ? localExhaust.normalize()
                : worldExhaust.normalize();

        Vec3 finiteDifference = this.previousNozzleWorld == null
                ? Vec3.ZERO
                : worldNozzle.subtract(this.previousNozzleWorld);
        // Prefers the sub-level's reported velocity and falls back to the world-space movement
        // since last tick.
        Vec3 nozzleVelocity = this.sampleNozzleVelocity(
                level, localNozzle, finiteDifference);

        Vec3 oldNozzle = this.previousNozzleWorld;
        Vec3 oldExhaust = this.previousExhaustWorld;
        Vec3 oldVelocity = this.previousNozzleVelocity;
        this.previousNozzleWorld = worldNozzle;
        this.previousExhaustWorld = worldExhaust;
        this.previousNozzleVelocity = nozzleVelocity;

        PlumeStyle style = this.host.plumeStyle();
        double spawnSpeed = this.plumeReachBlocks() / style.travelPerUnitSpeed();
        if (spawnSpeed <= 0.0)
            return;

        double blocksPerTick = spawnSpeed * style.speedMultiplier();
        // A negative configured cap becomes 0.
        int cap = Math.max(0, CysaTecConfig.PARTICLES_PER_TICK);
        PlumeTrail.EmissionBudget budget = PlumeTrail.emissionBudget(
                blocksPerTick / TARGET_PARTICLE_SPACING, this.particleEmissionCarry, cap);
        this.particleEmissionCarry = budget.carry();
        if (budget.count() == 0)
            return;

        ParticleOptions baseParticle =
                style.particle(this.getStartupProgress());
        double broadcastRange = CysaTecConfig.particleBroadcastRange();
        boolean haveHistory = oldNozzle != null && oldExhaust != null;

        for (int i = 0; i < budget.count(); i++) {
            // Space samples uniformly between the previous and current nozzle
            // positions; the newest spawns at the current nozzle.
            double sampleT = haveHistory ? (i + 1.0) / budget.count() : 1.0;
            Vec3 sampleDirection = haveHistory
                    ? PlumeTrail.slerpDirection(oldExhaust, worldExhaust, sampleT)
                    : worldExhaust;
            Vec3 sampleVelocity = haveHistory
                    ? oldVelocity.lerp(nozzleVelocity, sampleT)
                    : nozzleVelocity;
            Vec3 samplePosition = haveHistory
                    ? PlumeTrail.hermite(oldNozzle, oldVelocity,
                            worldNozzle, nozzleVelocity, sampleT)
                    : worldNozzle;

            // Advance older samples by their age along the nozzle motion and the jet.
            double sampleAge = 1.0 - sampleT;
            samplePosition = samplePosition
                    .add(sampleVelocity.scale(sampleAge))
                    .add(sampleDirection.scale(blocksPerTick * sampleAge));

            ParticleOptions particle =
                    withInheritedVelocity(baseParticle, sampleVelocity);
            // Motion uses spawnSpeed, while placement above uses blocksPerTick, which also
            // includes the style's speed multiplier.
            Vec3 particleVelocity = sampleDirection.scale(spawnSpeed);

            this.spawnParticle(level, particle, samplePosition, particleVelocity,
                    broadcastRange);
        }
    }

    private void spawnParticle(
            Level level,
            ParticleOptions particle,
            Vec3 position,
            Vec3 velocity,
            double broadcastRange
    ) {
        // On the server, each player within broadcastRange gets their own packet, with count 0 and
        // speed 1.0 so the vector is sent as the particle's exact motion. The force flag lets
        // distant players still render it.
        if (level instanceof ServerLevel serverLevel) {
            double maxDistSq = broadcastRange * broadcastRange;
            for (ServerPlayer player : serverLevel.players()) {
                if (player.distanceToSqr(position.x, position.y, position.z) > maxDistSq)
                    continue;
                serverLevel.sendParticles(player, particle, true,
                        position.x, position.y, position.z,
                        0,
                        velocity.x, velocity.y, velocity.z, 1.0);
            }
        } else {
            level.addParticle(particle, true,
                    position.x, position.y, position.z,
                    velocity.x, velocity.y, velocity.z);
        }
    }

    /**
     * Only ThrusterParticleOptions carry the nozzle velocity; other options pass through
     * unchanged.
     */
    private static ParticleOptions withInheritedVelocity(
            ParticleOptions particle,
            Vec3 velocity) {
        return particle instanceof ThrusterParticleOptions thruster
                ? thruster.withInheritedVelocity(velocity)
                : particle;
    }

    private Vec3 sampleNozzleVelocity(
            Level level, Vec3 localNozzlePosition, Vec3 fallback) {
        try {
            if (Sable.HELPER.getContaining(level, localNozzlePosition) == null)
                return fallback;

            Vec3 perSecond = Sable.HELPER.getVelocity(level, localNozzlePosition);
            if (!Double.isFinite(perSecond.x) || !Double.isFinite(perSecond.y) || !Double.isFinite(perSecond.z))
                return fallback;

            // Converts blocks per second to blocks per tick at 20 ticks per second, matching the
            // finite-difference fallback.
            return perSecond.scale(1.0 / 20.0);
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Trail history and the last thrust update time are not saved.
     */
    public void write(CompoundTag tag) {
        tag.putInt("RedstonePower", this.redstonePower);
        tag.putInt("StartupTicks", this.startupTicks);
        tag.putBoolean("Operational", this.wasOperational);
        tag.putFloat("FadePower", this.fadePower);
        tag.putFloat("Thrust", this.thrust);
        tag.putInt("UnobstructedBlocks", this.unobstructedBlocks);
        tag.putInt("TickCounter", this.tickCounter);
    }

    public void read(CompoundTag tag) {
        this.redstonePower = Mth.clamp(tag.getInt("RedstonePower"), 0, 15);
        this.startupTicks = Mth.clamp(tag.getInt("StartupTicks"), 0, STARTUP_DURATION_TICKS);
        this.wasOperational = tag.getBoolean("Operational");
        this.fadePower = Mth.clamp(tag.getFloat("FadePower"), 0.0f, 1.0f);
        this.thrust = tag.getFloat("Thrust");
        this.unobstructedBlocks = tag.getInt("UnobstructedBlocks");
        this.tickCounter = tag.getInt("TickCounter");
        // Reset so the first thrust update after loading uses the fallback interval instead of a
        // gap measured against unrelated game time.
        this.lastThrustUpdateGameTime = -1;
    }

    /**
     * Ray in the level it was projected into, with a unit direction.
     */
    public record WorldExhaustRay(Level level, Vec3 origin, Vec3 direction) {
    }
}
