// Stand-in for Minecraft's net.minecraft.core.Vec3i, written for this project; not the library's code.
package net.minecraft.core;

import com.mojang.serialization.Codec;

public class Vec3i {
    /**
     * There is no length check, so a stream of fewer than three ints throws, where the game's
     * codec gives an error result.
     */
    public static final Codec<Vec3i> CODEC = Codec.INT_STREAM.xmap(
        s -> { int[] a = s.toArray(); return new Vec3i(a[0], a[1], a[2]); },
        v -> java.util.stream.IntStream.of(v.getX(), v.getY(), v.getZ()));
    private int x, y, z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public int get(Direction.Axis axis) { return axis.choose(x, y, z); }
    protected Vec3i setX(int x) { this.x = x; return this; }
    protected Vec3i setY(int y) { this.y = y; return this; }
    protected Vec3i setZ(int z) { this.z = z; return this; }

    public String toShortString() {
        return x + ", " + y + ", " + z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
