// Stand-in for Catnip's net.createmod.catnip.render.DefaultSuperRenderTypeBuffer, written for this project; not the library's code.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/** Hands what is drawn to the frame being drawn (the host sets it); outside a frame it is dropped. */
public class DefaultSuperRenderTypeBuffer implements SuperRenderTypeBuffer {
    private static final DefaultSuperRenderTypeBuffer INSTANCE = new DefaultSuperRenderTypeBuffer();
    public static MultiBufferSource target = type -> new BufferBuilder();

    public static DefaultSuperRenderTypeBuffer getInstance() {
        return INSTANCE;
    }

    @Override
    public VertexConsumer getBuffer(RenderType type) {
        return target.getBuffer(type);
    }

    @Override
    public void draw() {
    }
}
