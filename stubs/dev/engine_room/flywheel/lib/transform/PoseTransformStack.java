// Stand-in for Flywheel's dev.engine_room.flywheel.lib.transform.PoseTransformStack, written for this project; not the library's code.
package dev.engine_room.flywheel.lib.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import org.joml.Quaternionf;

/** Chained transforms applied straight to the wrapped pose stack. */
public final class PoseTransformStack implements TransformStack {
    private final PoseStack stack;

    PoseTransformStack(PoseStack stack) {
        this.stack = stack;
    }

    public PoseTransformStack rotate(Quaternionf rotation) {
        stack.mulPose(rotation);
        return this;
    }

    public PoseTransformStack rotateXDegrees(float degrees) {
        return rotate(Axis.XP.rotationDegrees(degrees));
    }

    public PoseTransformStack rotateYDegrees(float degrees) {
        return rotate(Axis.YP.rotationDegrees(degrees));
    }

    public PoseTransformStack rotateZDegrees(float degrees) {
        return rotate(Axis.ZP.rotationDegrees(degrees));
    }

    public PoseTransformStack translate(float x, float y, float z) {
        stack.translate(x, y, z);
        return this;
    }

    public PoseTransformStack scale(float x, float y, float z) {
        stack.scale(x, y, z);
        return this;
    }

    public PoseTransformStack center() {
        return translate(0.5f, 0.5f, 0.5f);
    }

    public PoseTransformStack uncenter() {
        return translate(-0.5f, -0.5f, -0.5f);
    }
}
