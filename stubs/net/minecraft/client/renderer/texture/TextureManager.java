// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager, written for this project; not the library's code.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
