// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine, written for this project; not the library's code.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;

/** Records the particles handed to it. */
public class ParticleEngine {
    public final List<Particle> added = new ArrayList<>();

    public void add(Particle particle) {
        added.add(particle);
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
