// Stand-in for Sable's dev.ryanhcode.sable.companion.math.BoundingBox3i, written for this project; not the library's code.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.core.BlockPos;

public class BoundingBox3i implements BoundingBox3ic {
    public static final BoundingBox3i EMPTY = new BoundingBox3i(0, 0, 0, -1, -1, -1);
    private final int minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox3i(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public static BoundingBox3i from(Iterable<BlockPos> blocks) {
        BoundingBox3i box = EMPTY;
        for (BlockPos pos : blocks) box = box.including(pos.getX(), pos.getY(), pos.getZ());
        return box;
    }

    public BoundingBox3i including(int x, int y, int z) {
        if (this == EMPTY) return new BoundingBox3i(x, y, z, x, y, z);
        return new BoundingBox3i(Math.min(minX, x), Math.min(minY, y), Math.min(minZ, z),
                Math.max(maxX, x), Math.max(maxY, y), Math.max(maxZ, z));
    }

    public int minX() { return minX; }

    public int minY() { return minY; }

    public int minZ() { return minZ; }

    public int maxX() { return maxX; }

    public int maxY() { return maxY; }

    public int maxZ() { return maxZ; }
}
