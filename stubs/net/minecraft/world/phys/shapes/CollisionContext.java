// Stand-in for Minecraft's net.minecraft.world.phys.shapes.CollisionContext, written for this project; not the library's code.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {
    };

    static CollisionContext empty() {
        return EMPTY;
    }
}
