// Stand-in for Create's com.simibubi.create.foundation.gui.AllIcons, written for this project; not the library's code.
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class AllIcons {

    private static final ResourceLocation ICON_ATLAS = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/icons.png");

    public static final AllIcons I_CONFIRM = new AllIcons(0, 1);
    public static final AllIcons I_NONE = new AllIcons(2, 0);
    public static final AllIcons I_TOOL_DEPLOY = new AllIcons(0, 2);
    public static final AllIcons I_TOOL_MOVE_XZ = new AllIcons(1, 2);
    public static final AllIcons I_TOOL_MOVE_Y = new AllIcons(2, 2);
    public static final AllIcons I_TOOL_ROTATE = new AllIcons(3, 2);

    private final int iconX;
    private final int iconY;

    public AllIcons(int x, int y) {
        iconX = x * 16;
        iconY = y * 16;
    }

    public void render(GuiGraphics graphics, int x, int y) {
        graphics.blit(ICON_ATLAS, x, y, 0, iconX, iconY, 16, 16, 256, 256);
    }
}
