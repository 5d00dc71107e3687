// Stand-in for Minecraft's net.minecraft.client.particle.SimpleAnimatedParticle, written for this project; not the library's code.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SimpleAnimatedParticle extends TextureSheetParticle {
    /**
     * The sprite set is ignored here; the game animates frames from it.
     */
    protected SimpleAnimatedParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites, float gravity) {
        super(level, x, y, z, 0.0, 0.0, 0.0);
        this.gravity = gravity;
    }

    public void setColor(int rgb) {
        rCol = ((rgb >> 16) & 255) / 255.0F;
        gCol = ((rgb >> 8) & 255) / 255.0F;
        bCol = (rgb & 255) / 255.0F;
    }
}
