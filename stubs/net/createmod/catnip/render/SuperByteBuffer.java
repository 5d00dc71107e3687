// Stand-in for Catnip's net.createmod.catnip.render.SuperByteBuffer, written for this project; not the library's code.
package net.createmod.catnip.render;

import java.util.HashMap;
import java.util.Map;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.Direction;

/** A model ready to draw: keeps its transform, light and colour; drawing records a quad. */
public class SuperByteBuffer {
    /** Where each model was last drawn: the pose times the model's own transform. */
    public static final Map<Object, Matrix4f> lastDrawn = new HashMap<>();
    public final Object model;
    public final Matrix4f transforms = new Matrix4f();
    public int light, color = 0xFFFFFF;

    public SuperByteBuffer(Object model) {
        this.model = model;
    }

    public SuperByteBuffer translate(double x, double y, double z) {
        transforms.translate((float) x, (float) y, (float) z);
        return this;
    }

    public SuperByteBuffer translateBack(double x, double y, double z) {
        return translate(-x, -y, -z);
    }

    public SuperByteBuffer scale(float factor) {
        return scale(factor, factor, factor);
    }

    public SuperByteBuffer scaleY(float y) {
        return scale(1, y, 1);
    }

    public SuperByteBuffer scale(float x, float y, float z) {
        transforms.scale(x, y, z);
        return this;
    }

    public SuperByteBuffer rotateDegrees(float degrees, Direction axis) {
        transforms.rotate((float) Math.toRadians(degrees), axis.getStepX(), axis.getStepY(), axis.getStepZ());
        return this;
    }

    public SuperByteBuffer rotateCenteredDegrees(float degrees, Direction axis) {
        return translate(.5, .5, .5).rotateDegrees(degrees, axis).translate(-.5, -.5, -.5);
    }

    public SuperByteBuffer light(int light) {
        this.light = light;
        return this;
    }

    public SuperByteBuffer color(int color) {
        this.color = color;
        return this;
    }

    /** Draws the model as one unit quad through the pose and its own transform, so the frame counts it. */
    public void renderInto(PoseStack poseStack, VertexConsumer consumer) {
        Matrix4f pose = new Matrix4f(poseStack.last().pose()).mul(transforms);
        lastDrawn.put(model, pose);
        for (int corner = 0; corner < 4; corner++) consumer.addVertex(pose, corner & 1, 0, corner >> 1).setLight(light);
        transforms.identity();
    }
}
