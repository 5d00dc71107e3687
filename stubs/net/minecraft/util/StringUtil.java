// Stand-in for Minecraft's net.minecraft.util.StringUtil, written for this project; not the library's code.
package net.minecraft.util;

import java.util.Locale;

public final class StringUtil {
    private StringUtil() {
    }

    // mm:ss, or hh:mm:ss from an hour on.
    public static String formatTickDuration(int ticks, float tickRate) {
        int total = Mth.floor(ticks / tickRate), h = total / 3600, m = total / 60 % 60, s = total % 60;
        return h > 0 ? String.format(Locale.ROOT, "%02d:%02d:%02d", h, m, s) : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }
}
