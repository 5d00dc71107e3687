// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions, written for this project; not the library's code.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
