// Stand-in for Sable's dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle, written for this project; not the library's code.
package dev.ryanhcode.sable.api.physics.constraint;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Vector3d;

/** A joint between body A (null: the world) and body B, solved on velocities with a drift correction. */
public class GenericConstraintHandle {
    private static final double BIAS = 0.2;
    @Nullable
    private final ServerSubLevel a;
    private final ServerSubLevel b;
    private final GenericConstraintConfiguration config;
    private boolean valid = true;
    private boolean contacts = true;

    public GenericConstraintHandle(@Nullable ServerSubLevel a, ServerSubLevel b, GenericConstraintConfiguration config) {
        this.a = a;
        this.b = b;
        this.config = config;
    }

    public boolean isValid() {
        return valid && !b.isRemoved() && (a == null || !a.isRemoved());
    }

    public void remove() {
        valid = false;
    }

    public boolean involves(ServerSubLevel body) {
        return a == body || b == body;
    }

    public void setContactsEnabled(boolean enabled) {
        contacts = enabled;
    }

    /** One velocity pass over the locked axes. */
    public void solve(double timeStep) {
        RigidBodyHandle hb = b.handle();
        RigidBodyHandle ha = a == null ? null : a.handle();
        Quaterniond qa = a == null ? new Quaterniond(config.frameA()) : new Quaterniond(a.logicalPose().orientation()).mul(config.frameA());
        Quaterniond qb = new Quaterniond(b.logicalPose().orientation()).mul(config.frameB());
        Vector3d pa = new Vector3d(config.anchorA());
        if (a != null) a.logicalPose().transformPosition(pa);
        Vector3d pb = b.logicalPose().transformPosition(new Vector3d(config.anchorB()));
        Quaterniond rel = new Quaterniond(qa).conjugate().mul(qb);
        double sign = rel.w < 0 ? -2 : 2;
        double imA = ha == null ? 0 : ha.inverseMass(), iiA = ha == null ? 0 : ha.inverseInertia();
        double imB = hb.inverseMass(), iiB = hb.inverseInertia();
        Vector3d rA = a == null ? new Vector3d() : new Vector3d(pa).sub(a.logicalPose().position());
        Vector3d rB = new Vector3d(pb).sub(b.logicalPose().position());
        for (ConstraintJointAxis axis : config.locked()) {
            Vector3d n = qa.transform(new Vector3d(axis.component == 0 ? 1 : 0, axis.component == 1 ? 1 : 0, axis.component == 2 ? 1 : 0));
            Vector3d zero = new Vector3d();
            if (axis.angular) {
                double error = sign * (axis.component == 0 ? rel.x : axis.component == 1 ? rel.y : rel.z);
                double speed = hb.getAngularVelocity(new Vector3d()).dot(n) - (ha == null ? 0 : ha.getAngularVelocity(new Vector3d()).dot(n));
                double lambda = (-BIAS * error / timeStep - speed) / (iiA + iiB);
                hb.applyWorldImpulse(null, zero, new Vector3d(n).mul(lambda));
                if (ha != null) ha.applyWorldImpulse(null, zero, new Vector3d(n).mul(-lambda));
            } else {
                double error = new Vector3d(pb).sub(pa).dot(n);
                double speed = hb.getVelocityAt(pb, new Vector3d()).dot(n) - (ha == null ? 0 : ha.getVelocityAt(pa, new Vector3d()).dot(n));
                double k = imB + iiB * new Vector3d(rB).cross(n).lengthSquared() + imA + iiA * new Vector3d(rA).cross(n).lengthSquared();
                double lambda = (-BIAS * error / timeStep - speed) / k;
                hb.applyWorldImpulse(pb, new Vector3d(n).mul(lambda), zero);
                if (ha != null) ha.applyWorldImpulse(pa, new Vector3d(n).mul(-lambda), zero);
            }
        }
    }
}
