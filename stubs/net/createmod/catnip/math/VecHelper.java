// Stand-in for Catnip's net.createmod.catnip.math.VecHelper, written for this project; not the library's code.
package net.createmod.catnip.math;

import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public class VecHelper {
    public static Vec3 getCenterOf(Vec3i pos) {
        return Vec3.atCenterOf(pos);
    }

    public static Vec3 voxelSpace(double x, double y, double z) {
        return new Vec3(x / 16, y / 16, z / 16);
    }

    /** Adds up to radius on each axis, uniformly at random. */
    public static Vec3 offsetRandomly(Vec3 vec, RandomSource random, float radius) {
        return vec.add((random.nextFloat() - .5f) * 2 * radius, (random.nextFloat() - .5f) * 2 * radius,
                (random.nextFloat() - .5f) * 2 * radius);
    }

    /** Turns vec by degrees (right-handed) about the axis through the block centre. */
    public static Vec3 rotateCentered(Vec3 vec, double degrees, Direction.Axis axis) {
        double rad = Math.toRadians(degrees), cos = Math.cos(rad), sin = Math.sin(rad);
        double x = vec.x - .5, y = vec.y - .5, z = vec.z - .5;
        Vec3 turned = switch (axis) {
            case X -> new Vec3(x, y * cos - z * sin, y * sin + z * cos);
            case Y -> new Vec3(x * cos + z * sin, y, z * cos - x * sin);
            case Z -> new Vec3(x * cos - y * sin, x * sin + y * cos, z);
        };
        return turned.add(.5, .5, .5);
    }
}
