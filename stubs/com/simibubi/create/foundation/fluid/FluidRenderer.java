// Stand-in for Create's com.simibubi.create.foundation.fluid.FluidRenderer, written for this project; not the library's code.
package com.simibubi.create.foundation.fluid;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.neoforged.neoforge.fluids.FluidStack;

public class FluidRenderer {

    // Plain: fluid boxes are not drawn by the stand-in.
    public static void renderFluidBox(FluidStack fluidStack, float xMin, float yMin, float zMin, float xMax, float yMax,
            float zMax, MultiBufferSource buffer, PoseStack ms, int light, boolean renderBottom, boolean invertGasses) {
    }
}
