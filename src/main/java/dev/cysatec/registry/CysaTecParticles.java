/*
 * Registers the thruster particle type and, on the client, its renderer provider, both from one
 * Create-style custom particle data factory. An Entry keeps the factory with the holder it
 * produced, so the type and the provider come from the same source. register must run on the mod
 * bus before registerProviders can look up the bound type.
 */
package dev.cysatec.registry;

import com.simibubi.create.foundation.particle.ICustomParticleData;

import dev.cysatec.CysaTec;
import dev.cysatec.particle.ThrusterParticleData;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CysaTecParticles {

    private static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, CysaTec.ID);

    /**
     * Must follow PARTICLE_TYPES, because the Entry constructor registers into it during static
     * initialisation.
     */
    private static final Entry<ThrusterParticleData> THRUSTER_ENTRY =
            new Entry<>("thruster", ThrusterParticleData::new);

    public static final DeferredHolder<ParticleType<?>, ParticleType<ThrusterParticleData>> THRUSTER =
            THRUSTER_ENTRY.holder;

    private CysaTecParticles() {
    }

    public static void register(IEventBus modBus) {
        PARTICLE_TYPES.register(modBus);
    }

    public static void registerProviders(RegisterParticleProvidersEvent event) {
        THRUSTER_ENTRY.registerProvider(event);
    }

    /**
     * Couples a particle data factory with its registered type so the client provider step can
     * reuse both.
     */
    private static final class Entry<D extends ParticleOptions> {
        private final Supplier<? extends ICustomParticleData<D>> factory;
        private final DeferredHolder<ParticleType<?>, ParticleType<D>> holder;

        @SuppressWarnings({"unchecked", "rawtypes"})
        private Entry(String name, Supplier<? extends ICustomParticleData<D>> factory) {
            this.factory = factory;
            // A fresh data instance from the factory supplies createType when the registry fires;
            // the raw cast lines the returned holder up with ParticleType<D>.
            this.holder = (DeferredHolder) PARTICLE_TYPES.register(name, () -> factory.get().createType());
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private void registerProvider(RegisterParticleProvidersEvent event) {
            // Makes a new data instance and lets it register its own provider against the bound
            // type; holder.get() fails if the type registry has not yet fired.
            factory.get().register((ParticleType) holder.get(), event);
        }
    }
}
