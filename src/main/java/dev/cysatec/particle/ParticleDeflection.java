/*
 * Works out which face a particle hit from its intended and actual movement, then bends its
 * velocity off that surface. collisionNormal returns an axis-aligned normal, or null when no axis
 * was blocked. deflect splits the velocity into normal and tangential parts, reverses and damps
 * the normal part, keeps part of the slide, and adds a random spread in the surface plane. The
 * result is then rescaled to the retained speed.
 */
package dev.cysatec.particle;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

final class ParticleDeflection {

    static final Vec3 AXIS_X = new Vec3(1, 0, 0);
    static final Vec3 AXIS_Y = new Vec3(0, 1, 0);
    static final Vec3 AXIS_Z = new Vec3(0, 0, 1);

    /**
     * The deflected speed is always rescaled to 90% of the incoming speed, when that is nonzero.
     */
    private static final float SPEED_RETENTION = 0.9F;
    /**
     * The normal part comes back reversed at 10% of its incoming size.
     */
    private static final float PERPENDICULAR_DAMPEN = 0.1F;

    private static final double DETECTION_EPSILON = 0.001;
    /**
     * An axis counts as blocked below 95% of the intended travel; for example, an intended x of
     * 0.4 with an actual x of 0.3 is below 0.38, so x is blocked.
     */
    private static final float DETECTION_FACTOR = 0.95F;
    private static final double IGNORE_DOT_THRESHOLD = -1.0E-5;

    private ParticleDeflection() {
    }

    @Nullable
    static Vec3 collisionNormal(final boolean onGround, final Vec3 intended, final Vec3 actual) {
        // Ground contact wins over every other check. After that, the axes are tested in the order
        // y, x, z, and the first blocked one is returned.
        if (onGround) {
            return AXIS_Y;
        }
        // An axis counts as blocked when the actual movement fell noticeably short of the intended one
        if (intended.y > DETECTION_EPSILON && Math.abs(actual.y) < Math.abs(intended.y) * DETECTION_FACTOR) {
            return AXIS_Y.reverse();
        }
        if (Math.abs(intended.x) > DETECTION_EPSILON && Math.abs(actual.x) < Math.abs(intended.x) * DETECTION_FACTOR) {
            // The normal points against the direction of movement, so a blocked move toward
            // negative x gives +x.
            return new Vec3(intended.x < 0 ? 1 : -1, 0, 0);
        }
        if (Math.abs(intended.z) > DETECTION_EPSILON && Math.abs(actual.z) < Math.abs(intended.z) * DETECTION_FACTOR) {
            return new Vec3(0, 0, intended.z < 0 ? 1 : -1);
        }
        return null;
    }

    @Nullable
    static Vec3 deflect(final Vec3 incoming, final Vec3 normal, final RandomSource random) {
        // Velocities moving away from the surface or along it return null, meaning no deflection;
        // only motion into the surface goes on.
        if (incoming.normalize().dot(normal) > IGNORE_DOT_THRESHOLD) {
            return null;
        }
        // Near-zero speeds are just shrunk to a tenth.
        if (incoming.lengthSqr() <= 1.0E-7) {
            return incoming.scale(0.1);
        }

        final double dot = incoming.normalize().dot(normal);
        // spreadBlend equals |dot| and slideBlend equals sqrt(1-dot²): a head-on hit turns all its
        // speed into random spread, while a grazing hit mostly keeps its slide.
        final double fromNormal = Math.acos(Mth.clamp(Math.abs(dot), 0, 1));
        final double spreadBlend = Math.cos(fromNormal);
        final double slideBlend = Math.sin(fromNormal);

        final Vec3 normalComponent = normal.scale(incoming.dot(normal));
        final Vec3 tangentialComponent = incoming.subtract(normalComponent);
        // Example: incoming (0,-1,0) on normal (0,1,0) has normal part (0,-1,0), which becomes
        // (0,0.1,0).
        final Vec3 desiredNormalVel = incoming.dot(normal) < 0 ? normalComponent.scale(-PERPENDICULAR_DAMPEN) : normalComponent;

        // Build two axes spanning the surface plane
        Vec3 axis1 = Math.abs(normal.y) > 0.9 ? AXIS_X : AXIS_Y;
        Vec3 axis2 = normal.cross(axis1).normalize();
        // If the first choice of axis gives a degenerate cross product, a different axis is tried.
        if (axis2.lengthSqr() < 0.1) {
            axis1 = Math.abs(normal.x) > 0.9 ? AXIS_Z : AXIS_X;
            axis2 = normal.cross(axis1).normalize();
        }

        final double randomAngle = random.nextDouble() * Math.PI * 2;
        final Vec3 spreadPlane = axis1.scale(Math.cos(randomAngle)).add(axis2.scale(Math.sin(randomAngle))).normalize();
        Vec3 newVel = desiredNormalVel
                .add(tangentialComponent.scale(slideBlend))
                .add(spreadPlane.scale(incoming.length() * spreadBlend));

        final double retained = incoming.length() * SPEED_RETENTION;
        final double magnitude = newVel.length();
        // Example: an incoming length of 1.0 gives a final length of 0.9. If the combined vector
        // cancels out, half that speed is sent along the spread direction instead.
        newVel = magnitude > 1.0E-5 ? newVel.scale(retained / magnitude) : spreadPlane.scale(retained * 0.5);
        return newVel;
    }
}
