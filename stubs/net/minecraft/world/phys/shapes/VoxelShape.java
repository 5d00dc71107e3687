// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape, written for this project; not the library's code.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

// A shape as a list of boxes (in block units).
public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    // Merges neighbouring boxes of equal cross-section along each axis.
    public VoxelShape optimize() {
        List<AABB> list = new java.util.ArrayList<>(boxes);
        for (boolean merged = true; merged; ) {
            merged = false;
            outer:
            for (int i = 0; i < list.size(); i++)
                for (int j = 0; j < list.size(); j++) {
                    AABB m = i == j ? null : merge(list.get(i), list.get(j));
                    if (m != null) {
                        list.set(i, m);
                        list.remove(j);
                        merged = true;
                        break outer;
                    }
                }
        }
        return new VoxelShape(list);
    }

    private static AABB merge(AABB a, AABB b) {
        boolean sx = a.minX == b.minX && a.maxX == b.maxX, sy = a.minY == b.minY && a.maxY == b.maxY, sz = a.minZ == b.minZ && a.maxZ == b.maxZ;
        if (sy && sz && a.maxX == b.minX || sx && sz && a.maxY == b.minY || sx && sy && a.maxZ == b.minZ)
            return new AABB(a.minX, a.minY, a.minZ, b.maxX, b.maxY, b.maxZ);
        return null;
    }
}
