// Stand-in for Minecraft's net.minecraft.stats.Stats, written for this project; not the library's code.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public final class Stats {
    public static final StatType<Item> ITEM_USED = new StatType<>();

    private Stats() {
    }
}
