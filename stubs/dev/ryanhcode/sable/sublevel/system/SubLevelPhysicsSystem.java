// Stand-in for Sable's dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem, written for this project; not the library's code.
package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePrePhysicsTickEvent;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** The physics of one level's sub-levels: one step per server tick, no collision. */
public class SubLevelPhysicsSystem {
    public static final double TIME_STEP = 1.0 / 20.0;
    private static final int SOLVER_PASSES = 4;
    @Nullable
    private static SubLevelPhysicsSystem stepping;
    private final ServerSubLevelContainer container;
    private final ServerLevel level;
    private final Pipeline pipeline = new Pipeline();
    private double partialPhysicsTick;

    public SubLevelPhysicsSystem(ServerSubLevelContainer container, ServerLevel level) {
        this.container = container;
        this.level = level;
    }

    /** The system inside its step, or null between steps. */
    @Nullable
    public static SubLevelPhysicsSystem getCurrentlySteppingSystem() {
        return stepping;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Pipeline getPipeline() {
        return pipeline;
    }

    /** How far through the server tick the running step is (1 for the single step of a tick). */
    public double getPartialPhysicsTick() {
        return partialPhysicsTick;
    }

    /**
     * The step the host calls once per server tick: posts the pre-physics event, runs every actor's
     * sable$tick and sable$physicsTick, applies queued forces, gravity and constraints, then moves
     * each pose by its body's velocities.
     */
    public void tick() {
        SubLevelPhysicsSystem previous = stepping;
        stepping = this;
        partialPhysicsTick = 1.0;
        try {
            NeoForge.EVENT_BUS.post(new ForgeSablePrePhysicsTickEvent(this));
            List<ServerSubLevel> bodies = container.getAllSubLevels();
            for (ServerSubLevel body : bodies) {
                if (body.isRemoved()) continue;
                for (BlockEntitySubLevelActor actor : body.getPlot().getBlockEntityActors()) {
                    actor.sable$tick(body);
                    if (!body.isRemoved()) actor.sable$physicsTick(body, body.handle(), TIME_STEP);
                }
            }
            Vector3d gravity = new Vector3d();
            for (ServerSubLevel body : bodies) {
                if (body.isRemoved()) continue;
                for (QueuedForceGroup group : body.queuedForceGroups()) group.applyTo(body.handle());
                DimensionPhysicsData.getGravity(level, body.logicalPose().position(), gravity);
                body.handle().addLinearAndAngularVelocity(gravity.mul(TIME_STEP), new Vector3d());
            }
            pipeline.constraints.removeIf(constraint -> !constraint.isValid());
            for (int pass = 0; pass < SOLVER_PASSES; pass++)
                for (GenericConstraintHandle constraint : pipeline.constraints) constraint.solve(TIME_STEP);
            for (ServerSubLevel body : bodies) {
                if (!body.isRemoved()) integrate(body);
            }
        } finally {
            stepping = previous;
        }
    }

    private static void integrate(ServerSubLevel body) {
        RigidBodyHandle handle = body.handle();
        body.updateLastPose();
        Vector3d velocity = handle.getLinearVelocity(new Vector3d());
        Vector3d spin = handle.getAngularVelocity(new Vector3d());
        body.logicalPose().position().fma(TIME_STEP, velocity);
        double angle = spin.length() * TIME_STEP;
        if (angle > 1e-12) {
            spin.normalize();
            Quaterniond turn = new Quaterniond().rotationAxis(angle, spin.x, spin.y, spin.z);
            turn.mul(body.logicalPose().orientation(), body.logicalPose().orientation()).normalize();
        }
    }

    /** Holds the constraints and takes teleports and changes of mass. */
    public static class Pipeline {
        private final List<GenericConstraintHandle> constraints = new ArrayList<>();

        /** Joins body a (null: the world) and body b. */
        public GenericConstraintHandle addConstraint(@Nullable ServerSubLevel a, ServerSubLevel b, GenericConstraintConfiguration config) {
            GenericConstraintHandle handle = new GenericConstraintHandle(a, b, config);
            constraints.add(handle);
            return handle;
        }

        public void teleport(ServerSubLevel body, Vector3dc position, Quaterniondc orientation) {
            body.logicalPose().position().set(position);
            body.logicalPose().orientation().set(orientation);
        }

        public void onStatsChanged(ServerSubLevel body) {
            body.updateMergedMassData(1.0F);
        }

        public void onRemoved(ServerSubLevel body) {
            constraints.removeIf(constraint -> {
                if (!constraint.involves(body)) return false;
                constraint.remove();
                return true;
            });
        }
    }
}
