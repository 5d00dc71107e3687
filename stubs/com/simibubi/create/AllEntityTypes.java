// Stand-in for Create's com.simibubi.create.AllEntityTypes, written for this project; not the library's code.
package com.simibubi.create;

import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;
import com.simibubi.create.content.contraptions.glue.SuperGlueEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AllEntityTypes {

    public static final Entry<SuperGlueEntity> SUPER_GLUE = new Entry<>(() -> EntityType.Builder
            .<SuperGlueEntity>of(SuperGlueEntity::new, MobCategory.MISC).sized(1, 1).build("super_glue"));
    public static final Entry<SeatEntity> SEAT = new Entry<>(() -> EntityType.Builder
            .<SeatEntity>of(SeatEntity::new, MobCategory.MISC).sized(0.25f, 0.35f).build("seat"));

    static void register(IEventBus modEventBus) {
        DeferredRegister<EntityType<?>> types = DeferredRegister.create(Registries.ENTITY_TYPE, "create");
        types.register("super_glue", SUPER_GLUE::get);
        types.register("seat", SEAT::get);
        types.register(modEventBus);
    }

    public static final class Entry<T extends Entity> {
        private final Supplier<EntityType<T>> factory;
        private EntityType<T> type;

        Entry(Supplier<EntityType<T>> factory) {
            this.factory = factory;
        }

        /**
         * get builds the type on its first call and caches it, so it works before registration,
         * where Create's Registrate entries throw if read before their registry is filled.
         */
        public synchronized EntityType<T> get() {
            if (type == null)
                type = factory.get();
            return type;
        }
    }
}
