/*
 * Math helpers: spherical interpolation between directions, cubic Hermite interpolation between
 * points, and a particle-count budget that carries the fractional part from one call to the next.
 */
package dev.cysatec.content.thruster;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

final class PlumeTrail {
    private PlumeTrail() {
    }

    static Vec3 slerpDirection(final Vec3 from, final Vec3 to, final double t) {
        final Vec3 a = safeNormalize(from);
        final Vec3 b = safeNormalize(to);
        // A zero-length input stays zero after safeNormalize, so the other direction is returned
        // as it is.
        if (a.lengthSqr() < 1.0E-12) return b;
        if (b.lengthSqr() < 1.0E-12) return a;

        final double dot = Mth.clamp(a.dot(b), -1.0, 1.0);
        // For nearly parallel directions, normalized linear interpolation avoids dividing by the
        // tiny sine below.
        if (dot > 0.9995) return safeNormalize(a.add(b.subtract(a).scale(t)));
        if (dot < -0.9995) {
            // Nearly opposite directions have no unique rotation plane, so any axis perpendicular
            // to a is used. a is then turned by π·t and reaches its opposite at t = 1.
            final Vec3 axis = safeNormalize(Math.abs(a.x) < 0.8 ? a.cross(new Vec3(1.0, 0.0, 0.0)) : a.cross(new Vec3(0.0, 1.0, 0.0)));
            final double angle = Math.PI * t;
            return safeNormalize(a.scale(Math.cos(angle)).add(axis.cross(a).scale(Math.sin(angle))));
        }

        final double theta = Math.acos(dot);
        final double sinTheta = Math.sin(theta);
        return safeNormalize(a.scale(Math.sin((1.0 - t) * theta) / sinTheta).add(b.scale(Math.sin(t * theta) / sinTheta)));
    }

    static Vec3 hermite(final Vec3 start, final Vec3 startVelocity, final Vec3 end, final Vec3 endVelocity,
            final double t) {
        final double t2 = t * t;
        final double t3 = t2 * t;
        // Hermite weights: t = 0 gives start and t = 1 gives end. The velocities act as tangents
        // per unit of t.
        return start.scale(2.0 * t3 - 3.0 * t2 + 1.0)
                .add(startVelocity.scale(t3 - 2.0 * t2 + t))
                .add(end.scale(-2.0 * t3 + 3.0 * t2))
                .add(endVelocity.scale(t3 - t2));
    }

    static EmissionBudget emissionBudget(final double density, final double carry, final int cap) {
        final double desired = Math.max(0.0, density) + Mth.clamp(carry, 0.0, 0.999999);
        if (cap <= 0 || !Double.isFinite(desired)) return new EmissionBudget(0, 0.0);
        // Example: density 2.3, carry 0.5 and cap 5 give desired 2.8, count 2 and carry 0.8. With
        // cap 2 the count is 2 and the carry resets to 0.
        final int count = (int) Mth.clamp(Math.floor(desired), 0.0, cap);
        final double nextCarry = desired < cap ? desired - Math.floor(desired) : 0.0;
        return new EmissionBudget(count, nextCarry);
    }

    private static Vec3 safeNormalize(final Vec3 vec) {
        final double length = vec.length();
        return length < 1.0E-12 ? vec : vec.scale(1.0 / length);
    }

    record EmissionBudget(int count, double carry) {
    }
}
