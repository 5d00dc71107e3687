// Stand-in for Minecraft's net.minecraft.world.ItemInteractionResult, written for this project; not the library's code.
package net.minecraft.world;

public enum ItemInteractionResult { SUCCESS, CONSUME, PASS_TO_DEFAULT_BLOCK_INTERACTION, FAIL }
