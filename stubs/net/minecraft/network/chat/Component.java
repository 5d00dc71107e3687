// Stand-in for Minecraft's net.minecraft.network.chat.Component, written for this project; not the library's code.
package net.minecraft.network.chat;

public interface Component {
    // Untranslated: a translatable component reads as its key (as in the game when no language has it).
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
