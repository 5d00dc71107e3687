// Stand-in for Minecraft's net.minecraft.world.item.TooltipFlag, written for this project; not the library's code.
package net.minecraft.world.item;

public interface TooltipFlag {
    boolean isAdvanced();
}
