// Stand-in for Minecraft's net.minecraft.world.item.ItemDisplayContext, written for this project; not the library's code.
package net.minecraft.world.item;

public enum ItemDisplayContext { NONE }
