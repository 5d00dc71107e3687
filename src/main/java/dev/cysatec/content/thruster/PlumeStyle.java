/*
 * Maps the single plume style, FIRE, to its particle options and to exhaust speed values read from
 * ThrusterExhaustProfile.
 */
package dev.cysatec.content.thruster;

import dev.cysatec.particle.ThrusterExhaustProfile;
import dev.cysatec.particle.ThrusterParticleData;

import net.minecraft.core.particles.ParticleOptions;

/** Per-block plume/particle visual behaviour. */
public enum PlumeStyle {
    FIRE;

    public ParticleOptions particle(final float startupProgress) {
        // Only the startup progress is set; the other three particle fields are passed as null.
        return new ThrusterParticleData(null, null, startupProgress, null);
    }

    public double travelPerUnitSpeed() {
        return ThrusterExhaustProfile.travelPerUnitSpeed();
    }

    public double speedMultiplier() {
        return ThrusterExhaustProfile.SPEED_MULTIPLIER;
    }
}
