/*
 * Moves a particle through an intended displacement in equal sub-steps no longer than 0.5,
 * stopping at the first step a collision cuts short. Movable abstracts the particle's position and
 * its collision-aware move. The returned displacement is what the particle actually travelled,
 * which a caller can compare with the intended one.
 */
package dev.cysatec.particle;

import net.minecraft.world.phys.Vec3;

final class ParticleMotion {

    private ParticleMotion() {
    }

    static Vec3 stepMove(final Movable particle, final Vec3 intended) {
        final double startX = particle.posX();
        final double startY = particle.posY();
        final double startZ = particle.posZ();

        final double distance = intended.length();
        // A zero displacement skips moving and returns a zero vector.
        if (distance > 0) {
            // Example: a distance of 1.2 gives 3 steps of 0.4 each.
            final int steps = (int) Math.ceil(distance / 0.5);
            final double stepX = intended.x / steps;
            final double stepY = intended.y / steps;
            final double stepZ = intended.z / steps;
            for (int i = 0; i < steps; i++) {
                final double stepPrevX = particle.posX();
                final double stepPrevY = particle.posY();
                final double stepPrevZ = particle.posZ();
                particle.moveBy(stepX, stepY, stepZ);
                // Stop once a step was cut short by a collision
                if (Math.abs(particle.posX() - stepPrevX - stepX) > 1.0E-6
                        || Math.abs(particle.posY() - stepPrevY - stepY) > 1.0E-6
                        || Math.abs(particle.posZ() - stepPrevZ - stepZ) > 1.0E-6) {
                    break;
                }
            }
        }
        // Measured from the starting position, so the result includes the partial final step.
        return new Vec3(particle.posX() - startX, particle.posY() - startY, particle.posZ() - startZ);
    }

    interface Movable {
        void moveBy(double dx, double dy, double dz);

        double posX();

        double posY();

        double posZ();
    }
}
