// Stand-in for Create's com.simibubi.create.AllItems, written for this project; not the library's code.
package com.simibubi.create;

import com.simibubi.create.content.equipment.armor.BacktankItem;
import com.simibubi.create.content.schematics.SchematicItem;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AllItems {

    public static final ItemEntry<Item> WRENCH = new ItemEntry<>("wrench", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final ItemEntry<BacktankItem> COPPER_BACKTANK = new ItemEntry<>("copper_backtank",
            () -> new BacktankItem(new Item.Properties().stacksTo(1)));
    public static final ItemEntry<SchematicItem> SCHEMATIC = new ItemEntry<>("schematic", () -> new SchematicItem(new Item.Properties().stacksTo(1)));

    static void register(IEventBus modEventBus) {
        DeferredRegister<Item> items = DeferredRegister.create(Registries.ITEM, "create");
        items.register(WRENCH.name, WRENCH::get);
        items.register(COPPER_BACKTANK.name, COPPER_BACKTANK::get);
        items.register(SCHEMATIC.name, SCHEMATIC::get);
        items.register(modEventBus);
    }

    public static final class ItemEntry<T extends Item> {
        private final String name;
        private final Supplier<T> factory;
        private T item;

        ItemEntry(String name, Supplier<T> factory) {
            this.name = name;
            this.factory = factory;
        }

        /**
         * get builds the item on its first call and caches it, so get and isIn work before
         * registration, where Create's Registrate ItemEntry throws until the item is registered.
         */
        public synchronized T get() {
            if (item == null)
                item = factory.get();
            return item;
        }

        public boolean isIn(ItemStack stack) {
            return stack.is(get());
        }
    }
}
