// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics, written for this project; not the library's code.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Records the text and items drawn and counts the fills and blits. */
public class GuiGraphics {
    private final int width, height;
    private final PoseStack pose = new PoseStack();
    public final List<String> text = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();
    public int fills, blits;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public void flush() {}

    /**
     * Draws nothing in this stub and only counts the call, where the game fills the rectangle with
     * the colour.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fills++;
    }

    public void fillGradient(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
        fills++;
    }

    public void drawString(Font font, String string, int x, int y, int color) {
        text.add(string);
    }

    public void drawString(Font font, Component string, int x, int y, int color, boolean shadow) {
        text.add(string.getString());
    }

    /**
     * Both blits only count here, where the game draws the texture region.
     */
    public void blit(ResourceLocation texture, int x, int y, int blitOffset, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        blits++;
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth,
                     int vHeight, int textureWidth, int textureHeight) {
        blits++;
    }

    public void renderItem(ItemStack stack, int x, int y) {
        items.add(stack);
    }
}
