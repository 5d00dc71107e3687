// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType, written for this project; not the library's code.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType WOOD = new SoundType();
    public static final SoundType METAL = new SoundType();
    public static final SoundType NETHERITE_BLOCK = new SoundType();
}
