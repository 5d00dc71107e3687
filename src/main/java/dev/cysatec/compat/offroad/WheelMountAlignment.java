package dev.cysatec.compat.offroad;

import dev.cysatec.CysaTecConfig;

/**
 * Offset bounds and per-mount alignment state for wheel mounts. Accurate wheel
 * handling adds a constant {@link #modelOffset()} on top of the mount's offsets.
 */
public interface WheelMountAlignment {
    /** Offset step, in blocks. */
    double STEP = 0.125;
    /** Constant offset applied in accurate-wheel mode. */
    double MODEL_OFFSET = 0.375;

    /** Lateral offset range, in blocks, each way: {@link CysaTecConfig#wheelOffsetRange()}. */
    static double maxLateral() {
        // Read from config on each call. The dials use twice this range in steps; a range of 1.0
        // gives 8 steps each way and a dial from 0 to 16.
        return CysaTecConfig.wheelOffsetRange();
    }

    /** Longitudinal offset range, in blocks, each way: {@link CysaTecConfig#wheelDepthRange()}. */
    static double maxLongitudinal() {
        // Same scheme as maxLateral, applied to the depth dial.
        return CysaTecConfig.wheelDepthRange();
    }

    /** The model offset currently in effect: {@link #MODEL_OFFSET} when accurate wheel
     *  handling is on, {@code 0} otherwise. */
    static double modelOffset() {
        // Follows the current config value on every call. 0.375 blocks is three STEPs.
        return CysaTecConfig.accurateWheelHandling() ? MODEL_OFFSET : 0.0;
    }

    double cysatec$lateralOffset();

    double cysatec$longitudinalOffset();

    void cysatec$setLateralOffset(double offset);

    void cysatec$setLongitudinalOffset(double offset);

    /** The selected dial: {@code 0} suspension, {@code 1} visibility,
     *  {@code 2} lateral offset, {@code 3} depth. */
    int cysatec$selectedDial();

    /** Steps the selected dial to the next one and returns the new selection. */
    int cysatec$cycleDial();

    /** Whether the mount is displaced from its default position. */
    boolean cysatec$isDisplaced();

    /** Partial-tick-interpolated lateral / longitudinal offsets. */
    double cysatec$lerpedLateralOffset(float partial);

    double cysatec$lerpedLongitudinalOffset(float partial);

    /** Partial-tick-interpolated yaw. */
    double cysatec$lerpedYaw(float partial);

    /** Left steering signal of this mount. */
    int cysatec$steeringSignalLeft();

    /** Right-side sibling of {@link #cysatec$steeringSignalLeft()}. */
    int cysatec$steeringSignalRight();
}
