// Stand-in for Simulated's dev.simulated_team.simulated.content.blocks.rope.strand.client.RopeStrandRenderer, written for this project; not the library's code.
package dev.simulated_team.simulated.content.blocks.rope.strand.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBehavior;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;

/** Draws a holder's rope: its two ends are recorded as vertices (rendering is not simulated). */
public final class RopeStrandRenderer {
    private RopeStrandRenderer() {
    }

    public static void render(SmartBlockEntity be, RopeStrandHolderBehavior holder, float partialTicks, PoseStack ms, MultiBufferSource buffer) {
        ClientRopeStrand strand = holder == null ? null : holder.getClientStrand();
        if (strand == null || strand.startAttachment == null || strand.endAttachment == null) return;
        VertexConsumer rope = buffer.getBuffer(RenderType.leash());
        for (Vec3 end : new Vec3[] {strand.startAttachment, strand.endAttachment})
            rope.addVertex(ms.last().pose(), (float) end.x, (float) end.y, (float) end.z);
    }
}
