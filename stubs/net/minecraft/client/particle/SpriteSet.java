// Stand-in for Minecraft's net.minecraft.client.particle.SpriteSet, written for this project; not the library's code.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface SpriteSet {
    TextureAtlasSprite get(int age, int lifetime);
}
