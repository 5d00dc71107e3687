/*
 * Registers two miscellaneous-category entity types, the grappler plunger and the grapple hook.
 * Both are small, fire-immune and have their velocity updates sent to clients.
 */
package dev.cysatec.registry;

import dev.cysatec.CysaTec;
import dev.cysatec.content.grappler.GrapplerPlungerEntity;
import dev.cysatec.content.mountedgrappler.GrappleHookEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CysaTecEntities {
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, CysaTec.ID);

    /**
     * Hitbox is 0.5 wide by 0.5 tall. Clients within 10 chunks track it, and its position is
     * synced every 5 ticks. The string passed to build is the id used for its data-fixer lookup
     * and matches the registry name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GrapplerPlungerEntity>> GRAPPLER_PLUNGER =
            ENTITY_TYPES.register("grappler_plunger",
                    () -> EntityType.Builder.<GrapplerPlungerEntity>of(GrapplerPlungerEntity::new, MobCategory.MISC)
                            .sized(0.5f, 0.5f)
                            .clientTrackingRange(10)
                            .updateInterval(5)
                            .fireImmune()
                            .setShouldReceiveVelocityUpdates(true)
                            .build("grappler_plunger"));

    /**
     * Smaller 0.4 hitbox and a shorter 8-chunk tracking range, but synced every 2 ticks, more
     * often than the plunger.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GrappleHookEntity>> GRAPPLE_HOOK =
            ENTITY_TYPES.register("grapple_hook",
                    () -> EntityType.Builder.<GrappleHookEntity>of(GrappleHookEntity::new, MobCategory.MISC)
                            .sized(0.4f, 0.4f)
                            .clientTrackingRange(8)
                            .updateInterval(2)
                            .fireImmune()
                            .setShouldReceiveVelocityUpdates(true)
                            .build("grapple_hook"));

    private CysaTecEntities() {
    }

    /**
     * Must be called on the mod bus for either holder to resolve.
     */
    public static void register(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
    }
}
