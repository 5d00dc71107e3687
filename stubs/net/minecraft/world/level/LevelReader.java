// Stand-in for Minecraft's net.minecraft.world.level.LevelReader, written for this project; not the library's code.
package net.minecraft.world.level;

public interface LevelReader extends BlockAndTintGetter {
}
