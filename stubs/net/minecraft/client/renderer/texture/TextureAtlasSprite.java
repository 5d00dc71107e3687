// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite, written for this project; not the library's code.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
