/*
 * Builds one network codec shared by the thruster particle option types. The encoder and decoder
 * must stay in step: each of the three optional overrides is a boolean flag followed by its value
 * only when present, then the inherited velocity as three doubles. Decoding passes the values it
 * reads to a Factory, so each option type builds its own instance.
 */
package dev.cysatec.particle;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

final class ParticleDataStreams {

    private ParticleDataStreams() {
    }

    /**
     * Example: with no color, a size of 0.5 and no startup progress, the bytes are false, true,
     * 0.5f and false, followed by the velocity's x, y and z.
     */
    static <T extends ThrusterParticleOptions> StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec(final Factory<T> factory) {
        return StreamCodec.of(
                (final RegistryFriendlyByteBuf buf, final T data) -> {
                    // Optional values are written with a presence flag first
                    buf.writeBoolean(data.overrideColor() != null);
                    if (data.overrideColor() != null) {
                        buf.writeInt(data.overrideColor());
                    }
                    buf.writeBoolean(data.overrideSize() != null);
                    if (data.overrideSize() != null) {
                        buf.writeFloat(data.overrideSize());
                    }
                    buf.writeBoolean(data.startupProgress() != null);
                    if (data.startupProgress() != null) {
                        buf.writeFloat(data.startupProgress());
                    }
                    buf.writeDouble(data.inheritedVelocity().x);
                    buf.writeDouble(data.inheritedVelocity().y);
                    buf.writeDouble(data.inheritedVelocity().z);
                },
                (final RegistryFriendlyByteBuf buf) -> {
                    // Reads must happen in exactly the write order; a missing flag or a reordered
                    // field shifts every later value.
                    final Integer color = buf.readBoolean() ? buf.readInt() : null;
                    final Float size = buf.readBoolean() ? buf.readFloat() : null;
                    final Float startup = buf.readBoolean() ? buf.readFloat() : null;
                    final Vec3 inherited = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
                    return factory.create(color, size, startup, inherited);
                }
        );
    }

    /**
     * Receives null for any override whose presence flag was false.
     */
    interface Factory<T extends ThrusterParticleOptions> {
        T create(Integer overrideColor, Float overrideSize, Float startupProgress, Vec3 inheritedVelocity);
    }
}
