// Stand-in for Create's com.simibubi.create.foundation.particle.ICustomParticleData, written for this project; not the library's code.
package com.simibubi.create.foundation.particle;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

public interface ICustomParticleData<T extends ParticleOptions> {

    MapCodec<T> getCodec(ParticleType<T> type);

    StreamCodec<? super RegistryFriendlyByteBuf, T> getStreamCodec();

    // A particle type whose codecs are this data's.
    default ParticleType<T> createType() {
        ICustomParticleData<T> data = this;
        return new ParticleType<T>(false) {
            @Override
            public MapCodec<T> codec() {
                return data.getCodec(this);
            }

            @Override
            public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
                return data.getStreamCodec();
            }
        };
    }

    void register(ParticleType<T> type, RegisterParticleProvidersEvent event);
}
