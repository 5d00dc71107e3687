// Stand-in for Minecraft's net.minecraft.network.chat.Style, written for this project; not the library's code.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(int rgb) {
        return new Style(rgb);
    }

    public Style applyFormat(ChatFormatting format) {
        return format.getColor() == null ? this : new Style(format.getColor());
    }
}
