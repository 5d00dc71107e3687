// Stand-in for Minecraft's net.minecraft.world.level.GameType, written for this project; not the library's code.
package net.minecraft.world.level;

public enum GameType { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
