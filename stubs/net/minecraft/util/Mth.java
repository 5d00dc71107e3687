// Stand-in for Minecraft's net.minecraft.util.Mth, written for this project; not the library's code.
package net.minecraft.util;

public class Mth {
    public static final float PI = (float) Math.PI;
    public static final float HALF_PI = PI / 2;
    public static final float DEG_TO_RAD = PI / 180;

    /**
     * Exact Math.sin and Math.cos here; Minecraft reads a lookup table, so its values differ
     * slightly.
     */
    public static float sin(float a) { return (float) Math.sin(a); }
    public static float cos(float a) { return (float) Math.cos(a); }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static int floor(double v) { return (int) Math.floor(v); }
    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }

    public static float map(float v, float fromLo, float fromHi, float toLo, float toHi) {
        return lerp((v - fromLo) / (fromHi - fromLo), toLo, toHi);
    }
}
