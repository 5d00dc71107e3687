// Stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer, written for this project; not the library's code.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public final class LevelRenderer {
    private LevelRenderer() {}

    /** The host keeps no light engine, so every position is lit as in full daylight. */
    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        return LightTexture.FULL_BRIGHT;
    }
}
