// Stand-in for Simulated's dev.simulated_team.simulated.content.blocks.rope.strand.client.RopeStrandRenderer, written for this project; not the library's code.
package dev.simulated_team.simulated.content.blocks.rope.strand.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBehavior;

import net.minecraft.client.renderer.MultiBufferSource;

/** Draws a holder's rope; plain here (rendering is not simulated). */
public final class RopeStrandRenderer {
    private RopeStrandRenderer() {
    }

    public static void render(SmartBlockEntity be, RopeStrandHolderBehavior holder, float partialTicks, PoseStack ms, MultiBufferSource buffer) {
    }
}
