// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ItemSupplier, written for this project; not the library's code.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

public interface ItemSupplier {
    ItemStack getItem();
}
