// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem, written for this project; not the library's code.
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private RenderSystem() {}

    public static void setShaderTexture(int slot, ResourceLocation texture) {}

    public static void depthMask(boolean write) {}
}
