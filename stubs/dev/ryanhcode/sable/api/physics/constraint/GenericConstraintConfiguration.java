// Stand-in for Sable's dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration, written for this project; not the library's code.
package dev.ryanhcode.sable.api.physics.constraint;

import java.util.Set;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

/** Anchors and frames of the two bodies, in each body's local frame, and the locked axes of the joint frame. */
public record GenericConstraintConfiguration(Vector3dc anchorA, Vector3dc anchorB, Quaterniondc frameA,
        Quaterniondc frameB, Set<ConstraintJointAxis> locked) {
}
