// Stand-in for Create's com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringRenderer, written for this project; not the library's code.
package com.simibubi.create.foundation.blockEntity.behaviour.filtering;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;

public class FilteringRenderer {

    // Filter slots are not drawn by the stand-in.
    public static void renderOnBlockEntity(SmartBlockEntity be, float partialTicks, PoseStack ms,
            MultiBufferSource buffer, int light, int overlay) {
    }
}
