// Stand-in for Create's com.simibubi.create.foundation.block.connected.CTSpriteShifter, written for this project; not the library's code.
package com.simibubi.create.foundation.block.connected;

import net.minecraft.resources.ResourceLocation;

public class CTSpriteShifter {

    public static CTSpriteShiftEntry getCT(AllCTTypes type, ResourceLocation blockTexture, ResourceLocation connectedTexture) {
        return new CTSpriteShiftEntry(type + ":" + blockTexture + "->" + connectedTexture);
    }
}
