/*
 * Sealed view of the thruster particle options. Null getters mean "use the particle's default",
 * and ThrusterParticleData is the only permitted implementation.
 */
package dev.cysatec.particle;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.Vec3;

public sealed interface ThrusterParticleOptions extends ParticleOptions permits ThrusterParticleData {

    @Nullable
    Integer overrideColor();

    @Nullable
    Float overrideSize();

    @Nullable
    Float startupProgress();

    Vec3 inheritedVelocity();

    ThrusterParticleOptions withInheritedVelocity(Vec3 velocity);
}
