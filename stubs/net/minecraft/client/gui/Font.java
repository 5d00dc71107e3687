// Stand-in for Minecraft's net.minecraft.client.gui.Font, written for this project; not the library's code.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    /** Six pixels a character, the usual glyph advance. */
    public int width(Component text) {
        return text.getString().length() * 6;
    }
}
