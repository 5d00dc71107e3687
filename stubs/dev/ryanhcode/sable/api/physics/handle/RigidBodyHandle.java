// Stand-in for Sable's dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle, written for this project; not the library's code.
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** The rigid body of a sub-level: world-space velocities, changed by impulses; mass from its blocks. */
public class RigidBodyHandle {
    private final ServerSubLevel body;
    private final Vector3d linear = new Vector3d();
    private final Vector3d angular = new Vector3d();

    public RigidBodyHandle(ServerSubLevel body) {
        this.body = body;
    }

    @Nullable
    public static RigidBodyHandle of(@Nullable ServerSubLevel subLevel) {
        return subLevel == null || subLevel.isRemoved() ? null : subLevel.handle();
    }

    public boolean isValid() {
        return !body.isRemoved();
    }

    public Vector3d getLinearVelocity(Vector3d dest) {
        return dest.set(linear);
    }

    public Vector3d getAngularVelocity(Vector3d dest) {
        return dest.set(angular);
    }

    /** World-space velocity changes. */
    public void addLinearAndAngularVelocity(Vector3dc linearVelocity, Vector3dc angularVelocity) {
        linear.add(linearVelocity);
        angular.add(angularVelocity);
    }

    /** An impulse given in the body's local frame, through the centre of mass. */
    public void applyLinearImpulse(Vector3dc impulseLocal) {
        linear.add(body.logicalPose().transformNormal(new Vector3d(impulseLocal)).mul(inverseMass()));
    }

    /** An impulse at a point, both in the body's local (plot) frame. */
    public void applyImpulseAtPoint(Vector3dc pointLocal, Vector3dc impulseLocal) {
        applyWorldImpulse(body.logicalPose().transformPosition(new Vector3d(pointLocal)),
                body.logicalPose().transformNormal(new Vector3d(impulseLocal)), new Vector3d());
    }

    /** A world impulse at a world point (null: the centre of mass) plus a world angular impulse. */
    public void applyWorldImpulse(@Nullable Vector3dc at, Vector3dc impulse, Vector3dc angularImpulse) {
        linear.fma(inverseMass(), impulse);
        Vector3d torque = new Vector3d(angularImpulse);
        if (at != null) torque.add(new Vector3d(at).sub(body.logicalPose().position()).cross(impulse));
        angular.fma(inverseInertia(), torque);
    }

    /** World velocity of a world point carried by the body. */
    public Vector3d getVelocityAt(Vector3dc worldPoint, Vector3d dest) {
        return new Vector3d(angular).cross(new Vector3d(worldPoint).sub(body.logicalPose().position())).add(linear, dest);
    }

    public double inverseMass() {
        return 1.0 / Math.max(body.getMassTracker().getMass(), ServerSubLevel.BLOCK_MASS);
    }

    public double inverseInertia() {
        return 1.0 / Math.max(body.getMassTracker().getInertia(), ServerSubLevel.BLOCK_MASS / 6.0);
    }
}
