// Stand-in for Minecraft's net.minecraft.world.level.BlockAndTintGetter, written for this project; not the library's code.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
