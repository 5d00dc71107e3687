package dev.cysatec.content.gyro;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.neoforge.event.ForgeSableSubLevelContainerReadyEvent;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.cysatec.CysaTecConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * The levelling controller shared by every gyroscopic core on one sub-level.
 *
 * Each physics step it reads the spinning cores on the plot, turns the sub-level's tilt back toward
 * level through the rigid body's angular velocity (a critically damped spring, tuned by the GYRO_*
 * values in {@link CysaTecConfig}) and reports the resulting levelness to every core.
 */
public final class GyroController {
    /** One controller per sub-level, by sub-level id. */
    private static final Map<UUID, GyroController> CONTROLLERS = new HashMap<>();

    /** The controller only turns the body; it never adds linear velocity. */
    private static final Vector3dc NO_LINEAR = new Vector3d();

    /** A tilt of 90 degrees or more reads as 0% level. */
    private static final double LEVEL_RANGE = Math.PI / 2.0;

    private final ServerSubLevel subLevel;
    private final List<GyroCore> cores = new ArrayList<>();

    /** The step this controller last acted in: game time plus the partial physics tick. */
    private long lastTime = Long.MIN_VALUE;
    private double lastPartial = Double.NaN;

    /** World angular velocity as this controller left it last step; null before the first step. */
    private Vector3d expected;
    /** Smoothed estimate of the outside angular acceleration (thrust, collisions), world space. */
    private final Vector3d disturbance = new Vector3d();

    // Scratch vectors, so a step allocates nothing.
    private final Vector3d authority = new Vector3d();
    private final Vector3d axis = new Vector3d();
    private final Vector3d up = new Vector3d();
    private final Vector3d spin = new Vector3d();
    private final Vector3d tiltRate = new Vector3d();
    private final Vector3d target = new Vector3d();
    private final Vector3d change = new Vector3d();

    private GyroController(ServerSubLevel subLevel) {
        this.subLevel = subLevel;
    }

    /** The sub-level's shared controller, created on first use. */
    public static GyroController of(ServerSubLevel subLevel) {
        GyroController controller = CONTROLLERS.get(subLevel.getUniqueId());
        // A sub-level that was unloaded and loaded again is a new object under the same id, so its
        // controller is made again rather than kept pointing at the old one.
        if (controller == null || controller.subLevel != subLevel) {
            controller = new GyroController(subLevel);
            CONTROLLERS.put(subLevel.getUniqueId(), controller);
        }
        return controller;
    }

    /** Drops the sub-level's controller, once its last gyro core is gone. */
    public static void detach(ServerSubLevel subLevel) {
        CONTROLLERS.remove(subLevel.getUniqueId());
    }

    /**
     * One physics step. Every core on the sub-level calls this, so only the first call of a step
     * acts and the rest return at once.
     */
    public void tick(double partialPhysicsTick, RigidBodyHandle handle, double timeStep) {
        long time = this.subLevel.getLevel().getGameTime();
        if (time == this.lastTime && partialPhysicsTick == this.lastPartial) return;
        this.lastTime = time;
        this.lastPartial = partialPhysicsTick;

        if (timeStep <= 0 || this.subLevel.isRemoved() || handle == null || !handle.isValid()) return;

        // Each core steadies the two local axes across its spin axis, in proportion to its spin:
        // a flywheel spinning about Y holds pitch and roll but not yaw. rpmScale is already 0 at
        // GYRO_MINIMUM_RPM and 1 at GYRO_REFERENCE_RPM, so one fully spun core gives full
        // authority on its two axes, and more cores add up to at most 1.
        collectCores();
        this.authority.set(0.0);
        for (GyroCore core : this.cores) {
            double scale = Math.clamp(core.rpmScale(), 0.0, 1.0);
            if (scale <= 0.0) continue;
            core.spinAxisLocal(this.axis);
            this.authority.add(scale * (1.0 - this.axis.x * this.axis.x),
                    scale * (1.0 - this.axis.y * this.axis.y),
                    scale * (1.0 - this.axis.z * this.axis.z));
        }
        this.authority.set(Math.min(1.0, this.authority.x), Math.min(1.0, this.authority.y),
                Math.min(1.0, this.authority.z));

        // The sub-level's up axis in the world; its angle from world up is the tilt.
        this.subLevel.logicalPose().transformNormal(this.up.set(0.0, 1.0, 0.0));
        if (this.up.lengthSquared() < 1.0e-12) this.up.set(0.0, 1.0, 0.0);
        this.up.normalize();
        double tilt = Math.acos(Math.clamp(this.up.y, -1.0, 1.0));
        reportLevel(tilt);

        handle.getAngularVelocity(this.spin);
        if (this.authority.x + this.authority.y + this.authority.z <= 0.0) {
            // Nothing spins: the body is left alone, and the next spin-up starts without a stale
            // disturbance estimate.
            this.expected = null;
            this.disturbance.set(0.0);
            return;
        }

        // Feed-forward: whatever changed the spin since last step, other than this controller, is
        // taken as an outside push and smoothed, then countered ahead of the feedback.
        if (this.expected != null) {
            this.change.set(this.spin).sub(this.expected).div(timeStep);
            this.disturbance.lerp(this.change, CysaTecConfig.GYRO_FEED_FORWARD_SMOOTHING);
        }

        // Tilt error as a rotation vector: turning by it about its axis brings up back to world up.
        // Near level (or fully upside down) the axis is undefined and the error is left at zero.
        this.up.cross(0.0, 1.0, 0.0, this.axis);
        double sine = this.axis.length();
        if (sine > 1.0e-9) this.axis.mul(tilt / sine);
        else this.axis.set(0.0);

        // Damped spring on the tilt, stepped implicitly so it stays stable even when the response
        // frequency is high against the step: w' = (w + dt k e) / (1 + dt c + dt^2 k).
        double omega = 2.0 * Math.PI * CysaTecConfig.GYRO_RESPONSE_FREQUENCY;
        double stiffness = omega * omega;
        double damping = 2.0 * CysaTecConfig.GYRO_DAMPING_RATIO * omega;
        double yaw = this.spin.y;
        this.tiltRate.set(this.spin.x, 0.0, this.spin.z);
        this.target.set(this.axis).mul(timeStep * stiffness).add(this.tiltRate)
                .div(1.0 + timeStep * damping + timeStep * timeStep * stiffness);
        // Yaw has no spring, only damping, stepped the same way.
        this.target.y = yaw / (1.0 + timeStep * CysaTecConfig.GYRO_YAW_DAMPING);
        this.target.fma(-CysaTecConfig.GYRO_FEED_FORWARD_GAIN * timeStep, this.disturbance);

        // The change goes into the sub-level's frame, is weighted per local axis by the spin
        // authority, and comes back out to the world.
        this.change.set(this.target).sub(this.spin);
        this.subLevel.logicalPose().transformNormalInverse(this.change);
        this.change.mul(this.authority);
        this.subLevel.logicalPose().transformNormal(this.change);

        handle.addLinearAndAngularVelocity(NO_LINEAR, this.change);
        if (this.expected == null) this.expected = new Vector3d();
        this.expected.set(this.spin).add(this.change);
    }

    /** Refills {@link #cores} with the gyro cores among the plot's block entity actors. */
    private void collectCores() {
        this.cores.clear();
        for (var actor : this.subLevel.getPlot().getBlockEntityActors()) {
            if (actor instanceof GyroCore core) this.cores.add(core);
        }
    }

    /** Tells every core how level the sub-level is: 100 upright, 0 at 90 degrees or more. */
    private void reportLevel(double tilt) {
        int percent = (int) Math.round(100.0 * (1.0 - Math.min(tilt, LEVEL_RANGE) / LEVEL_RANGE));
        for (GyroCore core : this.cores) {
            core.setStabilizedPercent(percent);
        }
    }

    /**
     * A new sub-level container means its dimension was (re)loaded; controllers left from that
     * dimension's earlier container, or for sub-levels since removed, are dropped.
     */
    public static void onSubLevelContainerReady(final ForgeSableSubLevelContainerReadyEvent event) {
        CONTROLLERS.values().removeIf(controller -> controller.subLevel.isRemoved()
                || controller.subLevel.getLevel().dimension().equals(event.getLevel().dimension()));
    }

    public static void onServerStarting(final ServerStartingEvent event) {
        // The static map outlives a server, so controllers from an earlier world must not carry
        // over.
        CONTROLLERS.clear();
    }

    public static void onServerStopping(final ServerStoppingEvent event) {
        CONTROLLERS.clear();
    }
}
