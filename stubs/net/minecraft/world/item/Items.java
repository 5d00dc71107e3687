// Stand-in for Minecraft's net.minecraft.world.item.Items, written for this project; not the library's code.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = register("air");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item STONE_BUTTON = register("stone_button", new BlockItem(Blocks.STONE_BUTTON, new Item.Properties()));
    public static final Item LEVER = register("lever", new BlockItem(Blocks.LEVER, new Item.Properties()));
    /**
     * A plain item here that stacks to 64; the game's shears have durability and do not stack.
     */
    public static final Item SHEARS = register("shears");
    public static final Item LIGHTNING_ROD = register("lightning_rod", new BlockItem(Blocks.LIGHTNING_ROD, new Item.Properties()));

    private static Item register(String name) {
        return register(name, new Item(new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
