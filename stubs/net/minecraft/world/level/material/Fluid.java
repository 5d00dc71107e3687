// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid, written for this project; not the library's code.
package net.minecraft.world.level.material;

public class Fluid {
    private final Fluid source;

    public Fluid() {
        this.source = this;
    }

    // A flowing form of the given source fluid.
    public Fluid(Fluid source) {
        this.source = source;
    }

    public boolean isSame(Fluid other) {
        return other.source == source;
    }
}
