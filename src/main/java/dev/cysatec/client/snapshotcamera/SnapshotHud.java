package dev.cysatec.client.snapshotcamera;

import dev.cysatec.content.snapshotcamera.SubLevelDetails;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * The camera's HUD: a shrouded frame with corner brackets, a centre reticle, the
 * zoom meter, the readout and the tool tray.
 *
 * <p>Most measures are taken from the viewport's size rather than fixed pixels.
 */
final class SnapshotHud {
    /** Shroud width as a fraction of the viewport's shorter edge. */
    private static final float BORDER_FRACTION = 0.055f;
    /**
     * Each fraction-based measure is clamped into its MIN..MAX range by measure().
     */
    private static final int BORDER_MIN = 8;
    private static final int BORDER_MAX = 40;

    /** Bracket arm as a fraction of the viewport's shorter edge. */
    private static final float BRACKET_FRACTION = 0.07f;
    private static final int BRACKET_MIN = 10;
    private static final int BRACKET_MAX = 48;

    /** Reticle half-size as a fraction of the viewport's shorter edge. */
    private static final float RETICLE_FRACTION = 0.035f;
    private static final int RETICLE_MIN = 5;
    private static final int RETICLE_MAX = 22;

    /** How far the bracket sits inside the edge, as a fraction. */
    private static final float BRACKET_INSET_FRACTION = 0.018f;
    private static final int BRACKET_INSET_MIN = 3;
    private static final int BRACKET_INSET_MAX = 12;

    /** Length of the zoom meter as a fraction of the viewport's width. */
    private static final float METER_FRACTION = 0.26f;
    private static final int METER_MIN = 70;
    private static final int METER_MAX = 220;

    /** Gap between the meter and its label, in pixels. */
    private static final int METER_GAP = 6;

    /** Gap between tool slots, and between the tray and the hint, in pixels. */
    private static final int TOOL_GAP = 6;
    /** Padding around the tool tray, in pixels. */
    private static final int TOOL_PAD = 4;
    /** How far the tray and hint are pulled in from the text inset, in pixels. */
    private static final int TOOL_SHIFT = 6;

    /** The frame's shroud. */
    private static final int SHROUD = 0xFF1D1E21;
    /** A faint rule along the frame's inner edge. */
    private static final int EDGE = 0x33FFFFFF;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int WHITE_DIM = 0x59FFFFFF;
    private static final int TITLE = 0x00C2937D;

    /** Backing panel for the tool tray. */
    private static final int PLATE = 0x8C111214;

    private SnapshotHud() {}

    // -------------------------------------------------------------------------
    // Measures
    // -------------------------------------------------------------------------

    private static int border(int guiWidth, int guiHeight) {
        return measure(guiWidth, guiHeight, BORDER_FRACTION, BORDER_MIN, BORDER_MAX);
    }

    /** Line thickness, scaled with the viewport. */
    private static int stroke(int guiWidth, int guiHeight) {
        // Example: a shorter edge of 360 gives 2. Never below 1.
        return Math.max(1, Math.round(Math.min(guiWidth, guiHeight) / 180f));
    }

    /** Padding between the brackets and the text. */
    private static int pad(int guiWidth, int guiHeight) {
        // Never below TOOL_PAD, however small the viewport is.
        return Math.max(TOOL_PAD, Math.round(Math.min(guiWidth, guiHeight) * 0.022f));
    }

    /** How far the brackets sit inside the frame. */
    private static int bracketInset(int guiWidth, int guiHeight) {
        return measure(guiWidth, guiHeight, BRACKET_INSET_FRACTION, BRACKET_INSET_MIN, BRACKET_INSET_MAX);
    }

    private static int textInset(int guiWidth, int guiHeight) {
        // Example: a shorter edge of 240 gives a border of 13, a bracket inset of 4 and a pad of
        // 5, so text sits 22 in.
        return border(guiWidth, guiHeight) + bracketInset(guiWidth, guiHeight) + pad(guiWidth, guiHeight);
    }

    private static int measure(int guiWidth, int guiHeight, float fraction, int min, int max) {
        // Example: a shorter edge of 240 with the bracket fraction gives 16.8, which rounds to 17
        // and stays within 10..48.
        return Mth.clamp(Math.round(Math.min(guiWidth, guiHeight) * fraction), min, max);
    }

    // -------------------------------------------------------------------------
    // The frame
    // -------------------------------------------------------------------------

    /** Everything outside the frame goes dark, and the frame gets a faint edge and corner brackets. */
    static void frame(GuiGraphics graphics, int guiWidth, int guiHeight) {
        int border = border(guiWidth, guiHeight);
        int left = border;
        int top = border;
        int right = guiWidth - border;
        int bottom = guiHeight - border;

        // Four rectangles darken everything outside the frame.
        graphics.fill(0, 0, guiWidth, top, SHROUD);
        graphics.fill(0, bottom, guiWidth, guiHeight, SHROUD);
        graphics.fill(0, top, left, bottom, SHROUD);
        graphics.fill(right, top, guiWidth, bottom, SHROUD);

        // A hairline between the dark and the world.
        graphics.fill(left, top, right, top + 1, EDGE);
        graphics.fill(left, bottom - 1, right, bottom, EDGE);
        graphics.fill(left, top, left + 1, bottom, EDGE);
        graphics.fill(right - 1, top, right, bottom, EDGE);

        int inset = bracketInset(guiWidth, guiHeight);
        corners(graphics,
                left + inset, top + inset, right - inset, bottom - inset,
                measure(guiWidth, guiHeight, BRACKET_FRACTION, BRACKET_MIN, BRACKET_MAX),
                stroke(guiWidth, guiHeight), WHITE);
    }

    /** A small broken reticle at the centre. */
    static void reticle(GuiGraphics graphics, int guiWidth, int guiHeight) {
        int half = measure(guiWidth, guiHeight, RETICLE_FRACTION, RETICLE_MIN, RETICLE_MAX);
        int centreX = guiWidth / 2;
        int centreY = guiHeight / 2;
        // One pixel thinner than the frame's stroke, but at least 1.
        int stroke = Math.max(1, stroke(guiWidth, guiHeight) - 1);

        // Drawn as corner brackets rather than a cross, leaving the exact centre clear.
        corners(graphics,
                centreX - half, centreY - half, centreX + half, centreY + half,
                Math.max(stroke + 2, Math.round(half * 0.55f)), stroke, WHITE);
    }

    /** Four L-shaped brackets at the corners of the box. */
    private static void corners(GuiGraphics graphics, int left, int top, int right, int bottom,
                                int reach, int thickness, int colour) {
        // Half the box is the most an arm can take before two corners meet.
        reach = Math.min(reach, Math.min(right - left, bottom - top) / 2);

        // Each corner's two arms overlap on a thickness-square at the corner itself.
        graphics.fill(left, top, left + reach, top + thickness, colour);
        graphics.fill(left, top, left + thickness, top + reach, colour);

        graphics.fill(right - reach, top, right, top + thickness, colour);
        graphics.fill(right - thickness, top, right, top + reach, colour);

        graphics.fill(left, bottom - thickness, left + reach, bottom, colour);
        graphics.fill(left, bottom - reach, left + thickness, bottom, colour);

        graphics.fill(right - reach, bottom - thickness, right, bottom, colour);
        graphics.fill(right - thickness, bottom - reach, right, bottom, colour);
    }

    // -------------------------------------------------------------------------
    // The zoom meter
    // -------------------------------------------------------------------------

    /** The zoom meter, with the target magnification read beside it. */
    static void zoom(GuiGraphics graphics, int guiWidth, int guiHeight, float zoom, float target) {
        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;

        Component label = Component.translatable("cysatec.snapshot_camera.zoom",
                String.format("%.1f", target));

        // Example: a viewport width of 427 gives round(111.02) = 111, within 70..220.
        int track = Mth.clamp(Math.round(guiWidth * METER_FRACTION), METER_MIN, METER_MAX);
        int thickness = Math.max(2, stroke(guiWidth, guiHeight));
        int overhang = Math.max(2, stroke(guiWidth, guiHeight));
        int marker = Math.max(2, stroke(guiWidth, guiHeight));

        // Centred horizontally along the top of the frame.
        int left = (guiWidth - (track + METER_GAP + font.width(label))) / 2;
        // Vertically centred on the first text line, on the same inset as the readout.
        int centreY = textInset(guiWidth, guiHeight) + font.lineHeight / 2;
        int top = centreY - thickness / 2;

        // Example: zoom 2 gives travel 0.5, so the fill ends at the track's midpoint.
        int at = left + Math.round(track * travel(zoom));
        graphics.fill(left, top, left + track, top + thickness, WHITE_DIM);
        graphics.fill(left, top, at, top + thickness, WHITE);
        // Overhung so it reads as a marker and not as a place the track runs out.
        graphics.fill(Math.min(at, left + track - marker), top - overhang,
                Math.min(at, left + track - marker) + marker, top + thickness + overhang, WHITE);
        graphics.drawString(font, label, left + track + METER_GAP, centreY - font.lineHeight / 2, WHITE, true);
    }

    /** Where zoom sits along the meter, from 0 at unity to 1 at three times. */
    private static float travel(float zoom) {
        // Example: zoom 1.5 gives 0.25. Values below 1 or above 3 pin to the ends.
        return Mth.clamp((zoom - SnapshotZoom.MIN) / (SnapshotZoom.MAX - SnapshotZoom.MIN), 0f, 1f);
    }

    // -------------------------------------------------------------------------
    // The readout
    // -------------------------------------------------------------------------

    /**
     * Position, name, mass and size. Whatever is not known is not printed, and an
     * empty line is not kept for it.
     */
    static void details(GuiGraphics graphics, int guiWidth, int guiHeight,
                        @Nullable SubLevelDetails details, @Nullable BlockPos anchor) {
        Font font = Minecraft.getInstance().font;
        int inset = textInset(guiWidth, guiHeight);

        if (anchor != null) {
            Component position = Component.translatable("cysatec.snapshot_camera.hud.position",
                    anchor.getX(), anchor.getY(), anchor.getZ());
            // Right-aligned.
            graphics.drawString(font, position,
                    guiWidth - inset - font.width(position), inset, WHITE, true);
        }

        if (details == null) return;

        graphics.drawString(font, labelled("name", details.label()), inset, inset, WHITE, true);

        List<Component> figures = new ArrayList<>(2);
        // A mass of zero or less counts as unknown and is left out.
        if (details.mass() > 0) {
            figures.add(labelled("mass",
                    Component.translatable("cysatec.snapshot_camera.hud.mass",
                            String.format("%,.0f", details.mass()))));
        }
        Vec3i size = details.size();
        // If any dimension is zero or less, the size counts as unknown and is left out.
        if (size.getX() > 0 && size.getY() > 0 && size.getZ() > 0) {
            // The arguments go in X, Z, Y order, so Y is the last value handed to the translation.
            figures.add(labelled("size", Component.translatable("cysatec.snapshot_camera.hud.size",
                    size.getX(), size.getZ(), size.getY())));
        }

        // Lines stack upward from the bottom inset, 2 pixels apart. With two lines of height 9,
        // the first starts 20 above the last line's row. With no lines the loop simply does not
        // run.
        int at = guiHeight - inset - font.lineHeight - (figures.size() - 1) * (font.lineHeight + 2);
        for (Component figure : figures) {
            graphics.drawString(font, figure, inset, at, WHITE, true);
            at += font.lineHeight + 2;
        }
    }

    /** A prefix in the title colour, followed by the value. */
    private static Component labelled(String what, Component value) {
        // Starts from an empty component so the title colour stays on the prefix and does not
        // spread to the value.
        return Component.empty()
                .append(Component.translatable("cysatec.snapshot_camera.hud.title." + what)
                        .withStyle(style -> style.withColor(TITLE)))
                .append(value);
    }

    // -------------------------------------------------------------------------
    // The tools
    // -------------------------------------------------------------------------

    /**
     * The tool tray in the bottom-right corner, with the selected tool marked and the
     * key hint below it.
     */
    static void tools(GuiGraphics graphics, int guiWidth, int guiHeight, SnapshotPlacementTool selected) {
        Font font = Minecraft.getInstance().font;
        SnapshotPlacementTool[] all = SnapshotPlacementTool.all();

        int icon = SnapshotPlacementTool.ICON;
        // The tray is n icons of 16 with n − 1 gaps. Three tools would give 60.
        int row = all.length * icon + (all.length - 1) * TOOL_GAP;
        int right = guiWidth - textInset(guiWidth, guiHeight) - TOOL_SHIFT;
        Component keys = Component.translatable("cysatec.snapshot_camera.hud.change");
        int hintWidth = font.width(keys);
        // The tray is centred over the hint, whose right edge is at `right`. A tray wider than the
        // hint reaches past `right`.
        int left = right - hintWidth + (hintWidth - row) / 2;
        int hintTop = guiHeight - textInset(guiWidth, guiHeight) - font.lineHeight;
        // The tray sits above the hint, with the gap and the plate's padding between them.
        int top = hintTop - TOOL_GAP - TOOL_PAD - icon;

        // One plate behind the whole tray.
        graphics.fill(left - TOOL_PAD, top - TOOL_PAD, left + row + TOOL_PAD, top + icon + TOOL_PAD, PLATE);

        // Flush the plate so the icons draw over it.
        graphics.flush();

        for (SnapshotPlacementTool tool : all) {
            // Slots are placed by ordinal, not loop position, so all() must list tools in ordinal
            // order to match the highlight below.
            tool.render(graphics, left + tool.ordinal() * (icon + TOOL_GAP), top);
        }

        // Flush the icons before the highlight.
        graphics.flush();

        // Brackets around the selected slot.
        int marked = left + selected.ordinal() * (icon + TOOL_GAP);
        // The brackets sit 2 pixels outside the icon, with a fixed arm length of 5.
        corners(graphics, marked - 2, top - 2, marked + icon + 2, top + icon + 2, 5,
                Math.max(1, stroke(guiWidth, guiHeight) - 1), WHITE);

        // The key hint, right-aligned below the tray.
        graphics.drawString(font, keys, right - hintWidth, hintTop, WHITE_DIM, true);
    }
}
