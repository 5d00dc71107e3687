// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities, written for this project; not the library's code.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    private final float flyingSpeed = 0.05F;

    public float getFlyingSpeed() { return flyingSpeed; }
}
