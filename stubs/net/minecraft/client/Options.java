// Stand-in for Minecraft's net.minecraft.client.Options, written for this project; not the library's code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping(InputConstants.Type.MOUSE.getOrCreate(0));
    public final KeyMapping keyJump = new KeyMapping(InputConstants.Type.KEYSYM.getOrCreate(32));
    public final KeyMapping keyShift = new KeyMapping(InputConstants.Type.KEYSYM.getOrCreate(340));
    public final KeyMapping keyUse = new KeyMapping(InputConstants.Type.MOUSE.getOrCreate(1));
    public boolean hideGui;
    /**
     * With no setter, the view stays first person; the game's camera type can be switched.
     */
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

}
