package dev.cysatec.content.gantry;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlock;
import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlockEntity;
import com.simibubi.create.content.kinetics.gantry.GantryShaftBlock;
import com.simibubi.create.content.kinetics.gantry.GantryShaftBlockEntity;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.cysatec.CysaTec;
import dev.cysatec.CysaTecConfig;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;

/**
 * Moves a gantry carriage sub-level along the shaft rail it sits on. The carriage is held to the
 * body the rail belongs to by a prismatic constraint; shaft thrust, braking and the limits of the
 * run are applied as impulses on the carriage, with the reaction on the host.
 */
public final class GantrySlide {

    /** Every axis but linear X, which the constraint frame turns onto the rail. */
    private static final Set<ConstraintJointAxis> PRISMATIC_LOCKS = EnumSet.of(
            ConstraintJointAxis.LINEAR_Y, ConstraintJointAxis.LINEAR_Z,
            ConstraintJointAxis.ANGULAR_X, ConstraintJointAxis.ANGULAR_Y, ConstraintJointAxis.ANGULAR_Z
    );

    /** The constraint frame's free axis. */
    private static final Vector3d FRAME_TRAVEL_AXIS = new Vector3d(1.0, 0.0, 0.0);

    /** Gain of the brake servo: speed commanded per block of drift from the braked position. */
    private static final double SERVO_RATE = 8.0;

    /** Fastest speed the brake servo commands. */
    private static final double MAX_SERVO_SPEED = 16.0;

    /** Fastest speed used to bring the carriage back once it is past a capped end. */
    private static final double MAX_RECOVERY_SPEED = 2.0;

    /** How far past an end of the run the carriage still reads that end's shaft. */
    private static final double OFF_RAIL_TOLERANCE = 1.0;

    /** Bound for rail coordinates before they are turned into a block position. */
    private static final long MAX_COORDINATE = 30_000_000L;

    private static final double LOG_INTERVAL_SECONDS = 1.0;

    /**
     * Replaced by the factory or by read.
     */
    private Direction.Axis railAxis = Direction.Axis.Y;
    /** The carriage block's position when the slide was made. */
    private BlockPos anchor = BlockPos.ZERO;
    /** The shaft block the carriage sat on when the slide was made. */
    private BlockPos shaftAnchor = BlockPos.ZERO;
    /** Shaft run as absolute rail coordinates, endpoints inclusive. */
    private int travelMin;
    private int travelMax;
    /** Whether a non-replaceable block closes the run's lower/upper end. */
    private boolean lowEndCapped;
    private boolean highEndCapped;
    /** The carriage's mounting rotation. */
    private final Quaterniond mount = new Quaterniond();
    /** The carriage block's facing, used for the pinion's direction. */
    private Direction carriageFacing = Direction.UP;

    /** The sub-level the rail runs through; null when it is in the ordinary world. */
    @Nullable
    private UUID hostSubLevelId;

    /** Carriage displacement along the rail from the anchor. */
    private double travelled;

    /** Position latched when braking started. */
    private boolean braking;
    /**
     * Meaningful only while braking is true.
     */
    private double brakeTravel;
    /** The speed currently transferred to the carriage's pinion (0 = nothing transferred). */
    private float transferredSpeed;
    /** Signed shaft speed along the rail, read each physics step. */
    private double shaftRpm;
    /**
     * Starts at 0, so the first physics step logs.
     */
    private double logCountdown;

    /**
     * Null until attach succeeds and after detach.
     */
    @Nullable
    private GenericConstraintHandle handle;

    // Scratch vectors reused each step.
    private final Vector3d railDirection = new Vector3d();
    private final Vector3d anchorWorld = new Vector3d();
    private final Vector3d carriageWorld = new Vector3d();
    private final Vector3d velocity = new Vector3d();
    private final Vector3d hostVelocity = new Vector3d();
    private final Vector3d impulse = new Vector3d();
    private final Vector3d railOffset = new Vector3d();
    private final Vector3d weight = new Vector3d();
    /**
     * Also serves as the destination for the host's reaction impulse.
     */
    private final Vector3d alongRail = new Vector3d();

    /**
     * Couples the carriage at {@code carriagePos} to the shaft run through {@code shaftPos},
     * remembering the sub-level the shaft is in, if any.
     */
    public static GantrySlide of(ServerLevel level, BlockPos carriagePos, BlockPos shaftPos, Direction.Axis railAxis, Quaterniondc mount, Direction facing) {
        GantrySlide slide = new GantrySlide();
        slide.railAxis = railAxis;
        slide.anchor = carriagePos.immutable();
        slide.shaftAnchor = shaftPos.immutable();
        slide.mount.set(mount).normalize();
        slide.carriageFacing = facing;
        slide.walkRun(level, shaftPos);
        // The host is recorded only if it exists and is not removed at creation. Otherwise the
        // rail is treated as part of the world.
        if (Sable.HELPER.getContaining(level, shaftPos) instanceof ServerSubLevel host && !host.isRemoved()) {
            slide.hostSubLevelId = host.getUniqueId();
        }
        return slide;
    }

    private GantrySlide() {
    }

    public Quaterniondc mount() {
        return this.mount;
    }

    public Direction.Axis railAxis() {
        return this.railAxis;
    }

    public BlockPos anchor() {
        return this.anchor;
    }

    public String hostDescription() {
        return this.hostSubLevelId == null ? "world" : this.hostSubLevelId.toString();
    }

    /**
     * Re-reads the shaft run under the carriage. Returns false when there is no shaft under the
     * carriage any more.
     */
    public boolean refreshRail(ServerLevel level) {
        // Uses the current run bounds to find the cell, then re-walks from it, so shafts added at
        // either end extend the run.
        BlockPos beside = shaftUnderCarriage();
        if (!AllBlocks.GANTRY_SHAFT.has(level.getBlockState(beside))) {
            CysaTec.LOGGER.info(
                    "Gantry carriage ran off its {} rail at {}: travelled {} of [{}, {}], no shaft at {}",
                    this.railAxis, this.anchor, "%.2f".formatted(this.travelled),
                    this.travelMin - anchorCoordinate(), this.travelMax - anchorCoordinate(), beside
            );
            return false;
        }
        walkRun(level, beside);
        return true;
    }

    /**
     * Walks the contiguous shaft run through {@code from}, recording its endpoints and whether
     * each end is closed by a non-replaceable block.
     */
    private void walkRun(ServerLevel level, BlockPos from) {
        int fromCoord = this.railAxis.choose(from.getX(), from.getY(), from.getZ());
        int min = fromCoord;
        int max = fromCoord;
        for (Direction.AxisDirection sign : Direction.AxisDirection.values()) {
            Direction step = Direction.fromAxisAndDirection(this.railAxis, sign);
            BlockPos.MutableBlockPos cursor = from.mutable();
            // Both passes start at from itself. If from is no shaft, the run is just from's
            // coordinate.
            while (AllBlocks.GANTRY_SHAFT.has(level.getBlockState(cursor))) {
                int coord = this.railAxis.choose(cursor.getX(), cursor.getY(), cursor.getZ());
                min = Math.min(min, coord);
                max = Math.max(max, coord);
                cursor.move(step);
            }
        }
        this.travelMin = min;
        this.travelMax = max;
        // An end counts as capped only when the cell just beyond it holds a non-replaceable block.
        this.lowEndCapped = capped(level, min - 1);
        this.highEndCapped = capped(level, max + 1);
    }

    private boolean capped(ServerLevel level, int coordinate) {
        return !level.getBlockState(shaftCell(coordinate)).is(BlockTags.REPLACEABLE);
    }

    /** The cell at the given rail coordinate on the anchor shaft's line. */
    private BlockPos shaftCell(int coordinate) {
        // Offsets are counted from the carriage anchor's rail coordinate and applied to the shaft
        // anchor.
        int offset = coordinate - anchorCoordinate();
        return offset == 0
                ? this.shaftAnchor
                : this.shaftAnchor.relative(Direction.fromAxisAndDirection(this.railAxis, Direction.AxisDirection.POSITIVE), offset);
    }

    // region host physics

    /**
     * Makes sure the prismatic constraint between the host and the carriage body exists; a live
     * one is left alone. False when it could not be made.
     */
    public boolean attach(ServerLevel level, ServerSubLevel carriageSub, BlockPos carriagePlotCell) {
        // A valid handle is kept as is. A stale one is dropped and a new constraint is built.
        if (this.handle != null && this.handle.isValid()) {
            return true;
        }
        this.handle = null;
        if (carriageSub.isRemoved() || !(SubLevelContainer.getContainer(level) instanceof ServerSubLevelContainer container)) {
            return false;
        }
        ServerSubLevel host = resolveHost(container);
        // Turns the frame's free X axis onto the rail axis in the host's local frame.
        Quaterniond frame = new Quaterniond().rotationTo(FRAME_TRAVEL_AXIS, localAxis(railDirection));
        Vec3 hostAnchor = this.anchor.getCenter();
        Vec3 carriageAnchor = carriagePlotCell.getCenter();
        // The carriage's frame undoes its mounting rotation so both frames share the rail axis.
        Quaterniond carriageFrame = new Quaterniond(this.mount).conjugate().mul(frame);
        GenericConstraintHandle created = container.physicsSystem().getPipeline().addConstraint(
                host,
                carriageSub,
                new GenericConstraintConfiguration(
                        new Vector3d(hostAnchor.x, hostAnchor.y, hostAnchor.z),
                        new Vector3d(carriageAnchor.x, carriageAnchor.y, carriageAnchor.z),
                        frame,
                        carriageFrame,
                        PRISMATIC_LOCKS
                )
        );
        if (created == null) {
            return false;
        }
        this.handle = created;
        // The carriage and its host do not collide with each other.
        created.setContactsEnabled(false);
        return true;
    }

    public void detach() {
        if (this.handle != null) {
            if (this.handle.isValid()) {
                this.handle.remove();
            }
            this.handle = null;
        }
    }

    // endregion

    /** Passes the shaft's rotation on to the carriage's pinion whenever it changes. */
    public void tick(ServerLevel level, GantryCarriageBlockEntity carriage) {
        BlockPos shaft = shaftUnderCarriage();
        float wanted = pinionSpeed(level, carriage, shaft);
        // Reapplies the speed if it changed, or if the pinion lost its source while a non-zero
        // speed is wanted.
        if (wanted == this.transferredSpeed && (wanted == 0 || carriage.hasSource())) {
            return;
        }
        if (wanted == 0) {
            releasePinion(carriage); // off-rail / released: no source, no load
            return;
        }
        float previous = carriage.getSpeed();
        detachKinetics(carriage);
        carriage.setSource(shaft);
        carriage.setSpeed(wanted);
        carriage.onSpeedChanged(previous);
        carriage.attachKinetics();
        this.transferredSpeed = wanted;
        // Sends an update only when the pinion's speed actually changed.
        if (carriage.getSpeed() != previous) {
            carriage.sendData();
        }
    }

    /** Takes the transferred speed and source off the pinion; does nothing when it has no source. */
    public void releasePinion(GantryCarriageBlockEntity carriage) {
        // Cleared even without a source, so the next non-zero speed is always reapplied.
        this.transferredSpeed = 0;
        if (!carriage.hasSource()) {
            return;
        }
        detachKinetics(carriage);
        carriage.removeSource();
        carriage.sendData();
    }

    private static void detachKinetics(GantryCarriageBlockEntity carriage) {
        carriage.detachKinetics();
    }

    /** The speed a powered shaft under the carriage gives its pinion, or 0. */
    private float pinionSpeed(ServerLevel level, GantryCarriageBlockEntity carriage, BlockPos shaft) {
        BlockState shaftState = level.getBlockState(shaft);
        // Only a powered shaft turns the pinion; an unpowered one gives 0.
        if (!AllBlocks.GANTRY_SHAFT.has(shaftState) || !shaftState.getValue(GantryShaftBlock.POWERED)) {
            return 0;
        }
        if (!(level.getBlockEntity(shaft) instanceof GantryShaftBlockEntity shaftBe)) {
            return 0;
        }
        if (!(carriage.getBlockState().getBlock() instanceof GantryCarriageBlock)) {
            return 0;
        }
        Direction shaftFacing = shaftState.getValue(GantryShaftBlock.FACING);
        return shaftBe.getTheoreticalSpeed() * GantryCarriageBlockEntity.getGantryPinionModifier(shaftFacing, this.carriageFacing);
    }

    /**
     * One physics step: measures the carriage's travel, holds it against gravity across the rail,
     * applies the shaft's thrust or brake and keeps it within the capped ends of the run.
     */
    public void physicsTick(ServerLevel level, ServerSubLevel carriageSub, RigidBodyHandle handle, BlockPos carriagePlotCell, double timeStep) {
        // attach writes the local rail axis into railDirection, so railDirection(host) must run
        // after it to restore the world direction.
        if (timeStep <= 0 || !attach(level, carriageSub, carriagePlotCell)) {
            return;
        }
        ServerSubLevel host = hostSubLevel(level);

        railDirection(host);
        // Sets carriageWorld, which holdOffTheRail samples gravity at, so it must run before that
        // call.
        this.travelled = measureTravel(level, carriageSub, carriagePlotCell, host);
        double relativeSpeed = handle.getLinearVelocity(this.velocity).dot(this.railDirection) - hostRailSpeed(host);
        // The floor keeps the thrust division finite for a body that reports no mass.
        double carriageMass = Math.max(1e-3, carriageSub.getMassTracker().getMass());
        double pairMass = railMass(carriageMass, host);
        double support = holdOffTheRail(level, carriageSub, handle, host, carriageMass, timeStep);

        Drive drive = readShaft(level);
        // Leaving the braked state clears the latch, so the next brake holds the position where it
        // starts.
        if (drive != Drive.BRAKED) {
            this.braking = false;
        }
        double thrust = drive == Drive.DRIVEN ? this.shaftRpm * CysaTecConfig.gantryThrustPerRpm() : 0;
        double contact = switch (drive) {
            // The brake servo commands a speed toward the latched position and the contact impulse
            // supplies the change from the current relative speed. Example: 0.5 blocks past the
            // latch gives -0.5 * 8 = -4; 3 blocks past gives -24, capped at -16.
            case BRAKED -> pairMass * (Math.clamp((brakeTravel() - this.travelled) * SERVO_RATE, -MAX_SERVO_SPEED, MAX_SERVO_SPEED) - relativeSpeed);
            case DRIVEN, FREE -> 0;
        };
        // Predict the next relative speed and add whatever contact keeps it within the run.
        double predicted = relativeSpeed + thrust * timeStep / carriageMass + contact / pairMass;
        // Adds only the difference between the clamped and predicted speed, so nothing is added
        // while the prediction stays inside the run.
        contact += pairMass * (clampToRun(predicted, timeStep) - predicted);
        logState(drive, thrust, relativeSpeed, carriageMass, contact, support, timeStep);

        double onCarriage = thrust * timeStep + contact;
        if (onCarriage != 0) {
            handle.applyLinearImpulse(inFrameOf(carriageSub, this.railDirection.mul(onCarriage, this.impulse)));
        }
        // Contact pushes back on the host; thrust does not.
        if (contact != 0 && host != null) {
            RigidBodyHandle hostHandle = RigidBodyHandle.of(host);
            if (hostHandle != null && hostHandle.isValid()) {
                hostHandle.applyLinearImpulse(inFrameOf(host, this.railDirection.mul(-contact, this.impulse)));
            }
        }
    }

    /**
     * Cancels the part of gravity across the rail on the carriage and applies the opposite to the
     * host. Returns the size of the impulse applied, 0 when gravity lies along the rail.
     */
    private double holdOffTheRail(ServerLevel level, ServerSubLevel carriageSub, RigidBodyHandle handle, @Nullable ServerSubLevel host, double carriageMass, double timeStep) {
        DimensionPhysicsData.getGravity(level, this.carriageWorld, this.weight);
        // Leaves only the part of gravity across the rail, so gravity along the rail still acts on
        // the carriage.
        this.weight.sub(this.railDirection.mul(this.weight.dot(this.railDirection), this.alongRail));
        if (this.weight.lengthSquared() < 1e-12) {
            return 0;
        }
        this.weight.mul(-carriageMass * timeStep);
        handle.applyLinearImpulse(inFrameOf(carriageSub, this.impulse.set(this.weight)));
        RigidBodyHandle hostHandle = host == null ? null : RigidBodyHandle.of(host);
        if (hostHandle != null && hostHandle.isValid()) {
            // Writes the negated impulse into alongRail, leaving weight intact for the returned
            // magnitude.
            hostHandle.applyLinearImpulse(inFrameOf(host, this.weight.negate(this.alongRail)));
        }
        return this.weight.length();
    }

    /**
     * Limits a speed so the carriage does not pass a capped end within one step; past such an end
     * it is brought back at up to {@link #MAX_RECOVERY_SPEED}.
     */
    private double clampToRun(double speed, double timeStep) {
        // Inside the run this is the most negative speed that just reaches the low end in one
        // step. Example: offset -4, travelled -3.9, step 0.05 gives -2. Past the end the bound
        // turns positive and is capped at 2, forcing recovery.
        double low = this.lowEndCapped
                ? Math.min((this.travelMin - anchorCoordinate() - this.travelled) / timeStep, MAX_RECOVERY_SPEED)
                : Double.NEGATIVE_INFINITY;
        double high = this.highEndCapped
                ? Math.max((this.travelMax - anchorCoordinate() - this.travelled) / timeStep, -MAX_RECOVERY_SPEED)
                : Double.POSITIVE_INFINITY;
        // Math.clamp needs low <= high. This holds because travelMin <= travelMax and the recovery
        // caps only lower low or raise high.
        return Math.clamp(speed, low, high);
    }

    /** Reduced mass of the carriage and its host; the carriage's own mass without a massive host. */
    private static double railMass(double carriageMass, @Nullable ServerSubLevel host) {
        if (host == null) {
            return carriageMass;
        }
        double hostMass = host.getMassTracker().getMass();
        // Example: carriage 10 and host 40 give 8. A host reporting no mass counts as immovable,
        // so the carriage's own mass is used.
        return hostMass <= 0 ? carriageMass : carriageMass * hostMass / (carriageMass + hostMass);
    }

    /** Latches the travel on the first braked step and returns it. */
    private double brakeTravel() {
        // Latches only on the first braked step; later steps return the same position.
        if (!this.braking) {
            this.braking = true;
            this.brakeTravel = this.travelled;
        }
        return this.brakeTravel;
    }

    private void logState(Drive drive, double thrust, double speed, double mass, double contact, double support, double timeStep) {
        // The countdown runs even with debug off, so the first step after each interval logs.
        this.logCountdown -= timeStep;
        if (this.logCountdown > 0) {
            return;
        }
        this.logCountdown = LOG_INTERVAL_SECONDS;
        if (!CysaTec.LOGGER.isDebugEnabled()) {
            return;
        }
        CysaTec.LOGGER.debug(
                "Gantry slide on {} rail: {}, travelled {} of [{}, {}], speed {}, mass {}, thrust {}pN, contact {}, support {}",
                this.railAxis,
                drive,
                "%.2f".formatted(this.travelled),
                this.travelMin - anchorCoordinate(),
                this.travelMax - anchorCoordinate(),
                "%.2f".formatted(speed),
                "%.1f".formatted(mass),
                "%.1f".formatted(thrust),
                "%.3f".formatted(contact),
                "%.3f".formatted(support)
        );
    }

    private enum Drive {
        DRIVEN, BRAKED, FREE
    }

    /**
     * Reads the shaft under the carriage: BRAKED when it is powered, DRIVEN when it turns, FREE
     * otherwise. Stores the shaft's signed speed in {@link #shaftRpm}.
     */
    private Drive readShaft(ServerLevel level) {
        this.shaftRpm = 0;
        BlockPos shaft = shaftUnderCarriage();
        BlockState state = level.getBlockState(shaft);
        if (!AllBlocks.GANTRY_SHAFT.has(state)) {
            return Drive.FREE;
        }
        if (state.getValue(GantryShaftBlock.POWERED)) {
            return Drive.BRAKED;
        }
        if (level.getBlockEntity(shaft) instanceof GantryShaftBlockEntity shaftBe) {
            Direction facing = state.getValue(GantryShaftBlock.FACING);
            // Negates the shaft speed and flips it by the shaft's facing direction, so equal
            // speeds on opposite facings push opposite ways along the rail.
            this.shaftRpm = -shaftBe.getSpeed() * facing.getAxisDirection().getStep();
        }
        return this.shaftRpm == 0 ? Drive.FREE : Drive.DRIVEN;
    }

    /**
     * The shaft cell the carriage has slid onto: the anchor advanced by the travel, held within
     * capped ends and on the end shaft while less than {@link #OFF_RAIL_TOLERANCE} past an open one.
     */
    private BlockPos shaftUnderCarriage() {
        // Rounds to the nearest cell. Example: anchor coordinate 10 and travelled 2.6 give cell
        // 13.
        long cell = anchorCoordinate() + Math.round(this.travelled);
        if (this.lowEndCapped) {
            cell = Math.max(cell, this.travelMin);
        }
        if (this.highEndCapped) {
            cell = Math.min(cell, this.travelMax);
        }
        double low = this.travelMin - anchorCoordinate();
        double high = this.travelMax - anchorCoordinate();
        // Within one block past an open end the carriage still reads the end shaft. Example: high
        // offset 5 and travelled 5.7 round to 6, which is pulled back to 5. From 6.0 on, the cell
        // beyond is read, and with no shaft there refreshRail returns false.
        if (this.travelled < low && this.travelled > low - OFF_RAIL_TOLERANCE) {
            cell = Math.max(cell, this.travelMin);
        }
        if (this.travelled > high && this.travelled < high + OFF_RAIL_TOLERANCE) {
            cell = Math.min(cell, this.travelMax);
        }
        // Bounds the coordinate before the int cast so the offset taken in shaftCell stays in
        // range.
        return shaftCell((int) Math.clamp(cell, -MAX_COORDINATE, MAX_COORDINATE));
    }

    /** The carriage's world offset from the anchor, measured along the rail direction. */
    private double measureTravel(ServerLevel level, ServerSubLevel carriageSub, BlockPos carriagePlotCell, @Nullable ServerSubLevel host) {
        Vec3 carriageCentre = carriagePlotCell.getCenter();
        this.carriageWorld.set(carriageCentre.x, carriageCentre.y, carriageCentre.z);
        carriageSub.logicalPose().transformPosition(this.carriageWorld);
        Vec3 anchorCentre = this.anchor.getCenter();
        this.anchorWorld.set(anchorCentre.x, anchorCentre.y, anchorCentre.z);
        if (host != null) {
            host.logicalPose().transformPosition(this.anchorWorld);
        }
        return this.carriageWorld.sub(this.anchorWorld, this.railOffset).dot(this.railDirection);
    }

    /** Sets {@link #railDirection} to the rail axis turned into world space by the host's pose. */
    private void railDirection(@Nullable ServerSubLevel host) {
        localAxis(this.railDirection);
        if (host != null) {
            host.logicalPose().transformNormal(this.railDirection);
        }
    }

    /** Turns a world-space impulse into the body's local frame. */
    private static Vector3d inFrameOf(ServerSubLevel body, Vector3d worldImpulse) {
        return body.logicalPose().transformNormalInverse(worldImpulse);
    }

    /** The host's velocity along the rail, 0 without a host. */
    private double hostRailSpeed(@Nullable ServerSubLevel host) {
        if (host == null) {
            return 0;
        }
        RigidBodyHandle hostHandle = RigidBodyHandle.of(host);
        return hostHandle == null ? 0 : hostHandle.getLinearVelocity(this.hostVelocity).dot(this.railDirection);
    }

    private int anchorCoordinate() {
        return this.railAxis.choose(this.anchor.getX(), this.anchor.getY(), this.anchor.getZ());
    }

    @Nullable
    private ServerSubLevel hostSubLevel(ServerLevel level) {
        return SubLevelContainer.getContainer(level) instanceof ServerSubLevelContainer container ? resolveHost(container) : null;
    }

    /** The sub-level the rail runs through, or null when there is none or it has been removed. */
    @Nullable
    private ServerSubLevel resolveHost(ServerSubLevelContainer container) {
        if (this.hostSubLevelId == null) {
            return null;
        }
        return container.getSubLevel(this.hostSubLevelId) instanceof ServerSubLevel host && !host.isRemoved() ? host : null;
    }

    /** The rail axis as a local-frame unit vector, without allocating. */
    private Vector3d localAxis(Vector3d dest) {
        return dest.set(this.railAxis == Direction.Axis.X ? 1 : 0, this.railAxis == Direction.Axis.Y ? 1 : 0, this.railAxis == Direction.Axis.Z ? 1 : 0);
    }

    /** The anchor moved to the rail cell nearest the carriage's current travel, within the run. */
    public BlockPos restingCell(ServerSubLevel carriageSub, BlockPos carriagePlotCell) {
        ServerSubLevel host = hostSubLevel(carriageSub.getLevel());
        railDirection(host);
        double travel = measureTravel(carriageSub.getLevel(), carriageSub, carriagePlotCell, host);
        // Rounds to the nearest cell and clamps it to the run, so a carriage past an end rests on
        // that end.
        int cell = Math.clamp(Math.round(anchorCoordinate() + travel), this.travelMin, this.travelMax);
        return this.anchor.relative(Direction.fromAxisAndDirection(this.railAxis, Direction.AxisDirection.POSITIVE), cell - anchorCoordinate());
    }

    // region persistence

    public void write(CompoundTag tag) {
        CompoundTag slide = new CompoundTag();
        slide.putString("RailAxis", this.railAxis.getSerializedName());
        slide.putLong("Anchor", this.anchor.asLong());
        slide.putLong("ShaftAnchor", this.shaftAnchor.asLong());
        slide.putInt("TravelMin", this.travelMin);
        slide.putInt("TravelMax", this.travelMax);
        slide.putString("Facing", this.carriageFacing.getSerializedName());
        slide.putFloat("TransferredSpeed", this.transferredSpeed);
        slide.putDouble("MountX", this.mount.x);
        slide.putDouble("MountY", this.mount.y);
        slide.putDouble("MountZ", this.mount.z);
        slide.putDouble("MountW", this.mount.w);
        if (this.hostSubLevelId != null) {
            slide.putUUID("HostSubLevel", this.hostSubLevelId);
        }
        tag.put("CysaTecGantrySlide", slide);
    }

    @Nullable
    public static GantrySlide read(CompoundTag tag) {
        if (!tag.contains("CysaTecGantrySlide", CompoundTag.TAG_COMPOUND)) {
            return null;
        }
        CompoundTag slide = tag.getCompound("CysaTecGantrySlide");
        // An unknown or missing axis makes the whole slide unreadable.
        Direction.Axis axis = Direction.Axis.byName(slide.getString("RailAxis"));
        if (axis == null) {
            return null;
        }
        // End caps and travel are not stored. A read slide treats both ends as open and travel as
        // 0 until the run is walked again.
        GantrySlide read = new GantrySlide();
        read.railAxis = axis;
        read.anchor = BlockPos.of(slide.getLong("Anchor"));
        read.shaftAnchor = BlockPos.of(slide.getLong("ShaftAnchor"));
        read.travelMin = slide.getInt("TravelMin");
        read.travelMax = slide.getInt("TravelMax");
        read.hostSubLevelId = slide.hasUUID("HostSubLevel") ? slide.getUUID("HostSubLevel") : null;
        // Kept so a pinion the slide drove before the save is let go once its shaft stops driving it.
        read.transferredSpeed = slide.getFloat("TransferredSpeed");
        // A missing or unknown facing keeps UP.
        Direction facing = Direction.byName(slide.getString("Facing"));
        if (facing != null) {
            read.carriageFacing = facing;
        }
        // Without a stored W the mount falls back to 1.
        read.mount.set(slide.getDouble("MountX"), slide.getDouble("MountY"), slide.getDouble("MountZ"), slide.contains("MountW", CompoundTag.TAG_DOUBLE) ? slide.getDouble("MountW") : 1);
        read.mount.normalize();
        return read;
    }

    // endregion
}
