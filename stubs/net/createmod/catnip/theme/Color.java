// Stand-in for Catnip's net.createmod.catnip.theme.Color, written for this project; not the library's code.
package net.createmod.catnip.theme;

public class Color {
    /** Blends two RGB colours channel by channel, t=0 giving the first and t=1 the second. */
    public static int mixColors(int first, int second, float t) {
        int mixed = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = first >> shift & 0xFF, b = second >> shift & 0xFF;
            mixed |= Math.round(a + (b - a) * t) << shift;
        }
        return mixed;
    }
}
