// Stand-in for Sable's dev.ryanhcode.sable.companion.math.BoundingBox3ic, written for this project; not the library's code.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.AABB;

public interface BoundingBox3ic {
    int minX();

    int minY();

    int minZ();

    int maxX();

    int maxY();

    int maxZ();

    // Inclusive block bounds, so the box reaches to the far side of the max blocks.
    default AABB toAABB() {
        return new AABB(minX(), minY(), minZ(), maxX() + 1.0, maxY() + 1.0, maxZ() + 1.0);
    }
}
