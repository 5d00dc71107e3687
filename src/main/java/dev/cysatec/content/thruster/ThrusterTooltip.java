/*
 * Builds the goggle readout for a thruster: a white heading, then an indented clearance bar shown
 * only while obstruction efficiency is below 1, then the thrust in pN to two decimals.
 * addThrusterStats reads the ThrusterCore from the host once and passes it to both helpers, which
 * append in that fixed order. clearanceBar turns a fraction into an eight-character string, which
 * addClearance splits at its first empty segment so the filled part and the remainder get
 * different colours.
 */
package dev.cysatec.content.thruster;

import com.simibubi.create.foundation.utility.CreateLang;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Shared Create-goggles readout for the thrusters: a stats heading, the nozzle
 * clearance bar and the current thrust. */
public final class ThrusterTooltip {

    /**
     * Bar width; with two halves per segment the bar resolves sixteen steps.
     */
    private static final int CLEARANCE_SEGMENTS = 8;

    private static final char SEGMENT_FULL = '█';
    private static final char SEGMENT_HALF = '▒';
    private static final char SEGMENT_EMPTY = '░';

    private ThrusterTooltip() {}

    public static void addThrusterStats(List<Component> tooltip, ThrusterHost host) {
        ThrusterCore core = host.thrusterCore();

        CreateLang.builder()
                .add(Component.translatable("cysatec.thruster.stats"))
                .style(ChatFormatting.WHITE)
                .forGoggles(tooltip);
        addClearance(tooltip, core);
        addThrust(tooltip, core);
    }

    /** Nozzle-clearance bar, omitted at full clearance. */
    private static void addClearance(List<Component> tooltip, ThrusterCore core) {
        // Clamping before the check means an efficiency above 1 also hides the bar.
        float efficiency = Mth.clamp(core.obstructionEfficiency(), 0.0F, 1.0F);
        if (efficiency >= 1.0F) {
            return;
        }
        // Filled part is white, the empty remainder dark grey.
        String bar = clearanceBar(efficiency);
        // The bar is always full, then at most one half, then empty segments, so the first empty
        // segment marks the split and a half segment stays in the white part.
        int filledLength = bar.indexOf(SEGMENT_EMPTY);
        // No empty segment exists when the fraction rounds to sixteen half-segments, e.g.
        // efficiency 0.97 gives 15.52, rounded to 16, so the whole bar is white.
        if (filledLength < 0) {
            filledLength = bar.length();
        }
        CreateLang.builder()
                .add(Component.translatable("cysatec.thruster.clearance"))
                .text(": ")
                .add(Component.literal(bar.substring(0, filledLength)).withStyle(ChatFormatting.WHITE))
                .add(Component.literal(bar.substring(filledLength)).withStyle(ChatFormatting.DARK_GRAY))
                .style(ChatFormatting.GRAY)
                .forGoggles(tooltip, 1);
    }

    private static void addThrust(List<Component> tooltip, ThrusterCore core) {
        CreateLang.builder()
                .add(Component.translatable("cysatec.thruster.thrust"))
                .text(": ")
                .add(Component
                        .literal(String.format(Locale.ROOT, "%.2fpN", core.getThrustPn()))
                        .withStyle(ChatFormatting.AQUA))
                .style(ChatFormatting.GRAY)
                .forGoggles(tooltip, 1);
    }

    /** Clearance as ████▒░ bar of eight segments in half-segment steps. */
    static String clearanceBar(float fraction) {
        // Example: 0.6 gives 9.6, rounded to 10 half-segments, so 5 full and no half (█████░░░);
        // 0.55 gives 8.8, rounded to 9, so 4 full plus a half (████▒░░░).
        int halfSegments = Math.round(Mth.clamp(fraction, 0.0F, 1.0F) * CLEARANCE_SEGMENTS * 2);
        int full = halfSegments / 2;
        boolean half = halfSegments % 2 == 1;
        StringBuilder bar = new StringBuilder(CLEARANCE_SEGMENTS);
        for (int i = 0; i < CLEARANCE_SEGMENTS; i++) {
            bar.append(i < full ? SEGMENT_FULL : (i == full && half ? SEGMENT_HALF : SEGMENT_EMPTY));
        }
        return bar.toString();
    }
}
