// Stand-in for Minecraft's net.minecraft.sounds.SoundSource, written for this project; not the library's code.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, BLOCKS, PLAYERS
}
