// Stand-in for Create's com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry, written for this project; not the library's code.
package com.simibubi.create.foundation.block.connected;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

// Plain: no texture atlas is stitched, so there is no original sprite to hand back.
public class CTSpriteShiftEntry {

    private final String name;
    private TextureAtlasSprite original;

    public CTSpriteShiftEntry(String name) {
        this.name = name;
    }

    public TextureAtlasSprite getOriginal() {
        return original;
    }
}
