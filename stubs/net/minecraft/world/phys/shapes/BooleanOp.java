// Stand-in for Minecraft's net.minecraft.world.phys.shapes.BooleanOp, written for this project; not the library's code.
package net.minecraft.world.phys.shapes;

public interface BooleanOp {
    BooleanOp ONLY_FIRST = (a, b) -> a && !b;

    boolean apply(boolean first, boolean second);
}
