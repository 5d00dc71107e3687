// Stand-in for Minecraft's net.minecraft.client.renderer.culling.Frustum, written for this project; not the library's code.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

/** The view volume of a camera: its planes test boxes given relative to the camera position. */
public class Frustum {
    private final FrustumIntersection planes;

    public Frustum(Matrix4f pose, Matrix4f projection) {
        this.planes = new FrustumIntersection(new Matrix4f(projection).mul(pose));
    }

    public boolean isVisible(AABB box) {
        return planes.testAab((float) box.minX, (float) box.minY, (float) box.minZ,
                (float) box.maxX, (float) box.maxY, (float) box.maxZ);
    }
}
