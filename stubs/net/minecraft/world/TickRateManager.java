// Stand-in for Minecraft's net.minecraft.world.TickRateManager, written for this project; not the library's code.
package net.minecraft.world;

public class TickRateManager {
    private final float tickrate = 20.0F;

    public float tickrate() { return tickrate; }
}
