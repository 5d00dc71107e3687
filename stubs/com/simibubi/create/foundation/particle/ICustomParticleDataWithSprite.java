// Stand-in for Create's com.simibubi.create.foundation.particle.ICustomParticleDataWithSprite, written for this project; not the library's code.
package com.simibubi.create.foundation.particle;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

public interface ICustomParticleDataWithSprite<T extends ParticleOptions> extends ICustomParticleData<T> {

    ParticleEngine.SpriteParticleRegistration<T> getMetaFactory();

    @Override
    default void register(ParticleType<T> type, RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(type, getMetaFactory());
    }
}
