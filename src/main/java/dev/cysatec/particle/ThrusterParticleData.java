/*
 * Holds the options for a thruster particle: an optional colour, size and startup progress, plus a
 * velocity added to the particle's own motion every tick. Both codecs are supplied. The map codec
 * writes each absent optional as a missing field and splits the velocity into three doubles. The
 * stream codec is built by ParticleDataStreams. getMetaFactory links the type to
 * ThrusterParticle.Factory.
 */
package dev.cysatec.particle;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.simibubi.create.foundation.particle.ICustomParticleDataWithSprite;

import dev.cysatec.registry.CysaTecParticles;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

public record ThrusterParticleData(@Nullable Integer overrideColor, @Nullable Float overrideSize,
                                   @Nullable Float startupProgress, Vec3 inheritedVelocity)
        implements
        ThrusterParticleOptions,
        ICustomParticleDataWithSprite<ThrusterParticleData> {

    public ThrusterParticleData() {
        this(null, null, null, Vec3.ZERO);
    }

    /**
     * Turns a null velocity into Vec3.ZERO, so readers never have to null-check inheritedVelocity.
     */
    public ThrusterParticleData {
        inheritedVelocity = inheritedVelocity == null ? Vec3.ZERO : inheritedVelocity;
    }

    @Override
    public ThrusterParticleData withInheritedVelocity(Vec3 velocity) {
        return new ThrusterParticleData(overrideColor, overrideSize, startupProgress, velocity);
    }

    @Override
    public ParticleType<?> getType() {
        return CysaTecParticles.THRUSTER.get();
    }

    @Override
    public MapCodec<ThrusterParticleData> getCodec(ParticleType<ThrusterParticleData> type) {
        // Nulls round-trip as missing fields. A missing velocity component decodes as 0.0, so data
        // that omits velocity yields Vec3.ZERO.
        return RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.INT.optionalFieldOf("override_color").forGetter(d -> Optional.ofNullable(d.overrideColor)),
                Codec.FLOAT.optionalFieldOf("override_size").forGetter(d -> Optional.ofNullable(d.overrideSize)),
                Codec.FLOAT.optionalFieldOf("startup_progress").forGetter(d -> Optional.ofNullable(d.startupProgress)),
                Codec.DOUBLE.optionalFieldOf("inherited_velocity_x", 0.0).forGetter(d -> d.inheritedVelocity.x),
                Codec.DOUBLE.optionalFieldOf("inherited_velocity_y", 0.0).forGetter(d -> d.inheritedVelocity.y),
                Codec.DOUBLE.optionalFieldOf("inherited_velocity_z", 0.0).forGetter(d -> d.inheritedVelocity.z)
        ).apply(instance, (color, size, startup, vx, vy, vz) -> new ThrusterParticleData(
                color.orElse(null),
                size.orElse(null),
                startup.orElse(null),
                new Vec3(vx, vy, vz)
        )));
    }

    @Override
    public StreamCodec<? super RegistryFriendlyByteBuf, ThrusterParticleData> getStreamCodec() {
        return ParticleDataStreams.streamCodec(ThrusterParticleData::new);
    }

    @Override
    public ParticleEngine.SpriteParticleRegistration<ThrusterParticleData> getMetaFactory() {
        // The engine calls this with the sprite set to build the provider that creates each
        // particle.
        return ThrusterParticle.Factory::new;
    }
}
