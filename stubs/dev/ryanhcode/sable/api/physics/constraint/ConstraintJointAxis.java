// Stand-in for Sable's dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis, written for this project; not the library's code.
package dev.ryanhcode.sable.api.physics.constraint;

public enum ConstraintJointAxis {
    LINEAR_Y(false, 1), LINEAR_Z(false, 2), ANGULAR_X(true, 0), ANGULAR_Y(true, 1), ANGULAR_Z(true, 2);

    public final boolean angular;
    /** 0, 1, 2 for the constraint frame's x, y, z. */
    public final int component;

    ConstraintJointAxis(boolean angular, int component) {
        this.angular = angular;
        this.component = component;
    }
}
