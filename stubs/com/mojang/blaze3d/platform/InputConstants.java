// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants, written for this project; not the library's code.
package com.mojang.blaze3d.platform;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.chat.Component;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int RELEASE = 0;
    public static final int MOUSE_BUTTON_LEFT = 0;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);
    /** The keyboard keys the host holds down, by key code (what GLFW would report). */
    public static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

    private InputConstants() {}

    public static boolean isKeyDown(long window, int key) {
        return HELD.contains(key);
    }

    public enum Type {
        KEYSYM,
        MOUSE;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type type, int value) {
        public int getValue() {
            return value;
        }

        public Component getDisplayName() {
            return Component.translatable((type == Type.MOUSE ? "key.mouse." : "key.keyboard.") + value);
        }
    }
}
