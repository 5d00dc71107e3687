// Stand-in for Minecraft's net.minecraft.client.particle.ParticleRenderType, written for this project; not the library's code.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;
import net.minecraft.client.renderer.texture.TextureManager;

public interface ParticleRenderType {
    ParticleRenderType TERRAIN_SHEET = (tesselator, textures) -> new BufferBuilder();
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = (tesselator, textures) -> new BufferBuilder();

    BufferBuilder begin(Tesselator tesselator, TextureManager textureManager);
}
