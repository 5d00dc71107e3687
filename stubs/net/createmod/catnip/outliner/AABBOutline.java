// Stand-in for Catnip's net.createmod.catnip.outliner.AABBOutline, written for this project; not the library's code.
package net.createmod.catnip.outliner;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.createmod.catnip.render.SuperRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class AABBOutline extends Outline {
    public AABB bounds;

    public AABBOutline(AABB bounds) {
        this.bounds = bounds;
    }

    public void setBounds(AABB bounds) {
        this.bounds = bounds;
    }

    /** The box's twelve edges as line vertices, relative to the camera. */
    public void render(PoseStack ms, SuperRenderTypeBuffer buffer, Vec3 camera, float partialTicks) {
        // Only thin line edges are drawn, in params.color at full alpha; lineWidth and the face
        // textures stored in params are ignored, though Catnip's outline draws with them.
        VertexConsumer lines = buffer.getBuffer(RenderType.lines());
        Matrix4f pose = ms.last().pose();
        for (int corner = 0; corner < 8; corner++)
            for (int axis = 1; axis < 8; axis <<= 1)
                if ((corner & axis) == 0) {
                    vertex(lines, pose, corner, camera);
                    vertex(lines, pose, corner | axis, camera);
                }
    }

    private void vertex(VertexConsumer lines, Matrix4f pose, int corner, Vec3 camera) {
        double x = (corner & 1) == 0 ? bounds.minX : bounds.maxX, y = (corner & 2) == 0 ? bounds.minY : bounds.maxY;
        double z = (corner & 4) == 0 ? bounds.minZ : bounds.maxZ;
        int c = params.color;
        lines.addVertex(pose, (float) (x - camera.x), (float) (y - camera.y), (float) (z - camera.z))
                .setColor(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, 0xFF);
    }
}
