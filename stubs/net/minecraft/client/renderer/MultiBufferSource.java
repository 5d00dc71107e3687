// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource, written for this project; not the library's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);
}
