package dev.cysatec.client.snapshotcamera;

import com.simibubi.create.foundation.gui.AllIcons;

import net.minecraft.client.gui.GuiGraphics;

/** The tools for moving and turning a captured footprint before it is placed. */
enum SnapshotPlacementTool {
    POSITION(AllIcons.I_TOOL_DEPLOY),
    MOVE(AllIcons.I_TOOL_MOVE_XZ),
    MOVE_Y(AllIcons.I_TOOL_MOVE_Y),
    ROTATE(AllIcons.I_TOOL_ROTATE);

    /** Size of a tool icon in pixels. */
    static final int ICON = 16;

    /**
     * The values() array is cached once; all() hands out this same array, so callers must not
     * modify it.
     */
    private static final SnapshotPlacementTool[] ALL = values();

    private final AllIcons icon;

    SnapshotPlacementTool(AllIcons icon) {
        this.icon = icon;
    }

    void render(GuiGraphics graphics, int x, int y) {
        icon.render(graphics, x, y);
    }

    static SnapshotPlacementTool[] all() { return ALL; }

    /** The tool {@code direction} slots away in the list, wrapping at either end. */
    SnapshotPlacementTool cycle(int direction) {
        // floorMod keeps negative directions in range: POSITION (0) cycled by -1 gives
        // floorMod(-1, 4) = 3, which is ROTATE.
        return ALL[Math.floorMod(ordinal() + direction, ALL.length)];
    }

    /** Whether right-clicking with this tool re-aims the footprint at the crosshair. */
    boolean aimsOnRightClick() { return this == POSITION; }
}
