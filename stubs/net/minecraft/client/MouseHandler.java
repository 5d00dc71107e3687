// Stand-in for Minecraft's net.minecraft.client.MouseHandler, written for this project; not the library's code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Receives mouse events from the window: clicks go to the open screen or the key bindings, motion turns the player. */
public class MouseHandler {
    private double xpos, ypos;
    private double accumulatedDX, accumulatedDY;

    public void onPress(long window, int button, int action, int modifiers) {
        Screen screen = Minecraft.getInstance().screen;
        boolean pressed = action != InputConstants.RELEASE;
        if (screen == null) {
            KeyMapping.set(InputConstants.Type.MOUSE.getOrCreate(button), pressed);
            if (pressed) KeyMapping.click(InputConstants.Type.MOUSE.getOrCreate(button));
        } else if (pressed) screen.mouseClicked(xpos, ypos, button);
        else screen.mouseReleased(xpos, ypos, button);
    }

    /** The wheel: without a screen the scroll reaches the client's listeners (the hotbar is not modelled). */
    public void onScroll(long window, double xOffset, double yOffset) {
        if (Minecraft.getInstance().screen == null) NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(yOffset));
    }

    public void onMove(long window, double x, double y) {
        accumulatedDX += x - xpos;
        accumulatedDY += y - ypos;
        xpos = x;
        ypos = y;
        turnPlayer();
    }

    private void turnPlayer() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.screen == null) minecraft.player.turn(accumulatedDX, accumulatedDY);
        accumulatedDX = 0;
        accumulatedDY = 0;
    }
}
