// Stand-in for Catnip's net.createmod.catnip.math.AngleHelper, written for this project; not the library's code.
package net.createmod.catnip.math;

import net.minecraft.core.Direction;

public class AngleHelper {
    /** Yaw in degrees that turns a south-facing model to face the direction (0 for up and down). */
    public static float horizontalAngle(Direction facing) {
        return switch (facing) {
            case NORTH -> 180;
            case EAST -> 90;
            case WEST -> 270;
            default -> 0;
        };
    }

    /** Pitch in degrees: 90 for up, -90 for down, 0 otherwise. */
    public static float verticalAngle(Direction facing) {
        return facing == Direction.UP ? 90 : facing == Direction.DOWN ? -90 : 0;
    }

    /** The signed turn, in (-180, 180], from current to target. */
    public static float getShortestAngleDiff(double current, double target) {
        double diff = (target - current) % 360;
        if (diff > 180) diff -= 360;
        if (diff <= -180) diff += 360;
        return (float) diff;
    }
}
