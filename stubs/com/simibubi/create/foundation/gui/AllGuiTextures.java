// Stand-in for Create's com.simibubi.create.foundation.gui.AllGuiTextures, written for this project; not the library's code.
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public enum AllGuiTextures {

    BUTTON(18, 0),
    BUTTON_HOVER(36, 0);

    private static final ResourceLocation WIDGETS = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/widgets.png");

    private final int startX;
    private final int startY;

    AllGuiTextures(int startX, int startY) {
        this.startX = startX;
        this.startY = startY;
    }

    public void render(GuiGraphics graphics, int x, int y) {
        // Every entry is drawn 18 by 18 from one 256-square sheet, unlike Create's entries, which
        // each carry their own sheet and size.
        graphics.blit(WIDGETS, x, y, 0, startX, startY, 18, 18, 256, 256);
    }
}
