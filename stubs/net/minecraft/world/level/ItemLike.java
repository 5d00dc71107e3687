// Stand-in for Minecraft's net.minecraft.world.level.ItemLike, written for this project; not the library's code.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
