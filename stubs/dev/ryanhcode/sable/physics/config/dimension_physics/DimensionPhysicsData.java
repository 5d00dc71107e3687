// Stand-in for Sable's dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData, written for this project; not the library's code.
package dev.ryanhcode.sable.physics.config.dimension_physics;

import net.minecraft.world.level.Level;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class DimensionPhysicsData {
    /** Blocks per second squared, straight down, in every dimension. */
    private static final double GRAVITY = 9.81;

    private DimensionPhysicsData() {
    }

    public static Vector3d getGravity(Level level, Vector3dc position, Vector3d dest) {
        return dest.set(0.0, -GRAVITY, 0.0);
    }
}
