// Stand-in for Simulated's dev.simulated_team.simulated.index.SimGUITextures, written for this project; not the library's code.
package dev.simulated_team.simulated.index;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Regions of Simulated's GUI sheets; sizes follow what the dashboard screen lays out around them. */
public enum SimGUITextures {
    LINKED_TYPEWRITER_KEY_MODIFICATION_MENU("linked_typewriter_key_modification", 0, 0, 216, 80),
    LINKED_TYPEWRITER_FREQUENCY("linked_typewriter_key_modification", 0, 88, 18, 18);

    public final ResourceLocation location;
    public final int startX, startY, width, height;
    public final int texWidth = 256, texHeight = 256;

    SimGUITextures(String sheet, int startX, int startY, int width, int height) {
        this.location = ResourceLocation.fromNamespaceAndPath("simulated", "textures/gui/" + sheet + ".png");
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
    }

    public void render(GuiGraphics graphics, int x, int y) {
        graphics.blit(location, x, y, width, height, startX, startY, width, height, texWidth, texHeight);
    }
}
