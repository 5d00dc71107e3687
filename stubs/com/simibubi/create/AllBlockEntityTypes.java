// Stand-in for Create's com.simibubi.create.AllBlockEntityTypes, written for this project; not the library's code.
package com.simibubi.create;

import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlockEntity;
import com.simibubi.create.content.kinetics.gantry.GantryShaftBlockEntity;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import com.simibubi.create.content.schematics.cannon.SchematicannonBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Makes each of four block entity types lazily on the first get through a cached supplier, in
 * place of the Registrate entries that Create uses.
 */
public class AllBlockEntityTypes {

    public static final Entry<RedstoneLinkBlockEntity> REDSTONE_LINK = new Entry<>(() -> BlockEntityType.Builder
            .of((pos, state) -> new RedstoneLinkBlockEntity(AllBlockEntityTypes.REDSTONE_LINK.get(), pos, state),
                    AllBlocks.REDSTONE_LINK.get()).build(null));
    public static final Entry<GantryShaftBlockEntity> GANTRY_SHAFT = new Entry<>(() -> BlockEntityType.Builder
            .of((pos, state) -> new GantryShaftBlockEntity(AllBlockEntityTypes.GANTRY_SHAFT.get(), pos, state),
                    AllBlocks.GANTRY_SHAFT.get()).build(null));
    public static final Entry<GantryCarriageBlockEntity> GANTRY_PINION = new Entry<>(() -> BlockEntityType.Builder
            .of((pos, state) -> new GantryCarriageBlockEntity(AllBlockEntityTypes.GANTRY_PINION.get(), pos, state),
                    AllBlocks.GANTRY_CARRIAGE.get()).build(null));
    public static final Entry<SchematicannonBlockEntity> SCHEMATICANNON = new Entry<>(() -> BlockEntityType.Builder
            .of((pos, state) -> new SchematicannonBlockEntity(AllBlockEntityTypes.SCHEMATICANNON.get(), pos, state),
                    AllBlocks.SCHEMATICANNON.get()).build(null));

    static void register(IEventBus modEventBus) {
        DeferredRegister<BlockEntityType<?>> types = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "create");
        types.register("redstone_link", REDSTONE_LINK::get);
        types.register("gantry_shaft", GANTRY_SHAFT::get);
        types.register("gantry_pinion", GANTRY_PINION::get);
        types.register("schematicannon", SCHEMATICANNON::get);
        types.register(modEventBus);
    }

    public static final class Entry<T extends net.minecraft.world.level.block.entity.BlockEntity> {
        private final Supplier<BlockEntityType<T>> factory;
        private BlockEntityType<T> type;

        Entry(Supplier<BlockEntityType<T>> factory) {
            this.factory = factory;
        }

        /**
         * Makes the type on the first call even if no registry holds it yet, where Create's
         * registry entry fails when it is read before registration.
         */
        public synchronized BlockEntityType<T> get() {
            if (type == null)
                type = factory.get();
            return type;
        }
    }
}
