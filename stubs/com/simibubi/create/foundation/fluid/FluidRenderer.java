// Stand-in for Create's com.simibubi.create.foundation.fluid.FluidRenderer, written for this project; not the library's code.
package com.simibubi.create.foundation.fluid;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.fluids.FluidStack;

import org.joml.Matrix4f;

public class FluidRenderer {
    public static final RenderType FLUID = new RenderType("fluid");

    // The box's faces (the bottom only when asked) as untextured quads in the fluid buffer.
    public static void renderFluidBox(FluidStack fluidStack, float xMin, float yMin, float zMin, float xMax, float yMax,
            float zMax, MultiBufferSource buffer, PoseStack ms, int light, boolean renderBottom, boolean invertGasses) {
        // invertGasses is ignored here, unlike Create, which flips the box of a fluid lighter than
        // air so that it fills from the top.
        if (fluidStack.isEmpty()) return;
        VertexConsumer consumer = buffer.getBuffer(FLUID);
        Matrix4f pose = ms.last().pose();
        float[] min = {xMin, yMin, zMin}, max = {xMax, yMax, zMax};
        for (Direction face : Direction.values()) {
            if (face == Direction.DOWN && !renderBottom) continue;
            int axis = face.getAxis().ordinal(), u = (axis + 1) % 3, v = (axis + 2) % 3;
            for (int corner = 0; corner < 4; corner++) {
                float[] at = new float[3];
                at[axis] = face.getAxisDirection() == Direction.AxisDirection.POSITIVE ? max[axis] : min[axis];
                at[u] = corner == 1 || corner == 2 ? max[u] : min[u];
                at[v] = corner >= 2 ? max[v] : min[v];
                consumer.addVertex(pose, at[0], at[1], at[2]).setLight(light);
            }
        }
    }
}
