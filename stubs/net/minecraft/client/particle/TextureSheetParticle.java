// Stand-in for Minecraft's net.minecraft.client.particle.TextureSheetParticle, written for this project; not the library's code.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;

/** A camera-facing square with a sprite; rendering hands its four corners to the buffer. */
public abstract class TextureSheetParticle extends Particle {
    private static final Matrix4f IDENTITY = new Matrix4f();
    protected float quadSize;
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    protected void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public float getQuadSize(float partialTick) {
        return quadSize;
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cam = camera.getPosition();
        float px = (float) (Mth.lerp(partialTick, xo, x) - cam.x);
        float py = (float) (Mth.lerp(partialTick, yo, y) - cam.y);
        float pz = (float) (Mth.lerp(partialTick, zo, z) - cam.z);
        float size = getQuadSize(partialTick);
        int light = getLightColor(partialTick);
        int r = (int) (rCol * 255), g = (int) (gCol * 255), b = (int) (bCol * 255), a = (int) (alpha * 255);
        // The quad lies flat in the X-Y plane with UVs of 0 or 1; the game turns it to face the
        // camera and uses the sprite's atlas coordinates.
        for (int corner = 0; corner < 4; corner++) {
            float sx = corner == 0 || corner == 1 ? -size : size, sy = corner == 0 || corner == 3 ? -size : size;
            buffer.addVertex(IDENTITY, px + sx, py + sy, pz).setColor(r, g, b, a).setUv(corner < 2 ? 0 : 1, sy < 0 ? 1 : 0).setLight(light);
        }
    }
}
