package dev.cysatec.client.snapshotcamera;

import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.ViewportEvent;

/** The camera's magnification.
 *
 *  <p>Held as a target and a current value that moves toward it at a fixed rate each tick.
 */
final class SnapshotZoom {

    static final float MIN = 1f;

    static final float MAX = 3f;

    /** Change of the target per scroll notch. */
    private static final float STEP = 0.2f;

    /** Ticks needed to travel from {@link #MIN} to {@link #MAX}. */
    static final int TRAVEL_TICKS = 21;
    /**
     * SPEED is 2 / 21, about 0.095 per tick. One 0.2 notch therefore settles in 3 ticks: two steps
     * cover about 0.19 and the third snaps onto the target.
     */
    private static final float SPEED = (MAX - MIN) / TRAVEL_TICKS;

    /** Tolerance below which two magnifications count as equal. */
    private static final float SETTLED = 1e-3f;

    private static float target = MIN;
    private static float zoom = MIN;
    /**
     * previous and zoom hold the last two tick values so zoom(partialTicks) can interpolate
     * between them.
     */
    private static float previous = MIN;

    private SnapshotZoom() {}

    /** The magnification the camera is moving toward. */
    static float target() {
        return target;
    }

    /** The current magnification, interpolated between ticks. */
    static float zoom(float partialTicks) {
        return Mth.lerp(partialTicks, previous, zoom);
    }

    /** Which way the lens is travelling: 1 zooming in, -1 zooming out, 0 settled. */
    static int travel() {
        if (target - zoom > SETTLED) return 1;
        if (zoom - target > SETTLED) return -1;
        return 0;
    }

    /** Returns to no magnification at once. */
    static void reset() {
        target = MIN;
        zoom = MIN;
        previous = MIN;
    }

    /** Runs each client tick, moving the magnification toward {@link #target}. */
    static void tick() {
        // previous must be saved before zoom moves, or the interpolation would span nothing.
        previous = zoom;
        float gap = target - zoom;
        // Snap onto the target once it is within one step.
        if (Math.abs(gap) <= SPEED) zoom = target;
        else zoom += Math.copySign(SPEED, gap);
    }

    /** Moves the target by one notch in the given direction.
     *  @return false when the target is already at that end of the range. */
    static boolean scroll(int delta) {
        // The clamp caps float drift at the ends, so 2.9 plus one notch becomes 3.0 rather than
        // 3.1.
        float wanted = Mth.clamp(target + delta * STEP, MIN, MAX);
        // A tolerance is used instead of == because repeated 0.2 steps do not land exactly on the
        // range ends.
        if (Math.abs(wanted - target) < SETTLED) return false;

        target = wanted;
        return true;
    }

    static void onComputeFov(ViewportEvent.ComputeFov event) {
        if (!SnapshotCameraClient.isOpen()) return;

        float now = zoom((float) event.getPartialTick());
        // At or near 1x the FOV is left untouched.
        if (now <= MIN + SETTLED) return;

        // The FOV is divided by the magnification: a 70-degree FOV at 2x becomes 35.
        event.setFOV(event.getFOV() / now);
    }

}
