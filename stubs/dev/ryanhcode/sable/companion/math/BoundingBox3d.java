// Stand-in for Sable's dev.ryanhcode.sable.companion.math.BoundingBox3d, written for this project; not the library's code.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.AABB;

public record BoundingBox3d(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public AABB toMojang() {
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
