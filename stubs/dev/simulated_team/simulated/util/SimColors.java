// Stand-in for Simulated's dev.simulated_team.simulated.util.SimColors, written for this project; not the library's code.
package dev.simulated_team.simulated.util;

public final class SimColors {
    private SimColors() {
    }

    /** Redstone red for a power of 0..1: dark when off, bright when full. */
    public static int redstone(float power) {
        float p = Math.clamp(power, 0f, 1f);
        int red = (int) (77 + p * 178);
        int other = (int) (p * 40);
        return 0xFF000000 | red << 16 | other << 8 | other;
    }
}
