// Stand-in for Minecraft's net.minecraft.client.KeyboardHandler, written for this project; not the library's code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** Receives key events from the window: the open screen gets presses, otherwise the key bindings follow. */
public class KeyboardHandler {
    public void keyPress(long window, int key, int scancode, int action, int modifiers) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.screen != null) {
            if (action != InputConstants.RELEASE) minecraft.screen.keyPressed(key, scancode, modifiers);
        } else {
            KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(key), action != InputConstants.RELEASE);
        }
    }
}
