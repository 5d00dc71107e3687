// Stand-in for Catnip's net.createmod.catnip.lang.LangBuilder, written for this project; not the library's code.
package net.createmod.catnip.lang;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Builds one line of text from parts; the style applies to the whole line. */
public class LangBuilder {
    private MutableComponent component;

    public LangBuilder(String namespace) {
    }

    public LangBuilder add(Component part) {
        component = component == null ? part.copy() : component.append(part);
        return this;
    }

    public LangBuilder add(LangBuilder other) {
        return add(other.component);
    }

    public LangBuilder text(String text) {
        return add(Component.literal(text));
    }

    public LangBuilder style(ChatFormatting format) {
        component.withStyle(format);
        return this;
    }

    public void forGoggles(List<? super MutableComponent> tooltip) {
        forGoggles(tooltip, 0);
    }

    /** Adds the line to a goggle tooltip, indented four spaces plus one per level. */
    public void forGoggles(List<? super MutableComponent> tooltip, int indents) {
        tooltip.add(Component.literal(" ".repeat(4 + indents)).append(component));
    }
}
