package dev.cysatec.client.snapshotcamera;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * A brief white wash over the whole window when a capture is placed.
 */
final class SnapshotFlash {
    /** How long the wash lasts, in ticks. */
    private static final int LIFE = 12;
    /** Opacity at its peak. */
    private static final float PEAK = 0.75f;

    private static int remaining;

    private SnapshotFlash() {}

    /** Starts the wash. Fired the tick a capture is spent. */
    static void fire() {
        // Firing during a flash restarts it at full strength.
        remaining = LIFE;
    }

    /** Called once a client tick. */
    static void tick() {
        // Stops at zero; render treats zero as off.
        if (remaining > 0) remaining--;
    }

    static void render(GuiGraphics graphics, int guiWidth, int guiHeight, float partialTicks) {
        if (remaining <= 0) return;

        // Interpolated between ticks for a smooth fade.
        float left = Mth.clamp((remaining - partialTicks) / LIFE, 0f, 1f);
        // Falls fast and lingers at the bottom, so it reads as a flash rather than a fade.
        int alpha = (int) (PEAK * left * left * 255f);
        // On the last tick, with remaining 1 and partialTicks near 1, alpha reaches 0 and nothing
        // is drawn.
        if (alpha <= 0) return;

        // Alpha goes in the top byte over full white. It is at most 191, so the result stays a
        // valid ARGB colour.
        int argb = alpha << 24 | 0x00FFFFFF;
        graphics.fill(0, 0, guiWidth, guiHeight, argb);
    }
}
