/*
 * Draws a wheel-mount GUI icon from its own per-name 16×16 texture instead of a cell in Create's
 * shared icon atlas. Extending AllIcons lets it stand wherever Create expects an icon, such as a
 * scroll-option dial, while every draw path reads the private texture. bind puts that texture in
 * shader slot 0, the GUI render blits it whole, and the world render emits one tinted quad.
 */
package dev.cysatec.compat.offroad;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.foundation.gui.AllIcons;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/**
 * An icon drawn from its own 16×16 texture instead of Create's icon atlas.
 */
public class WheelMountIcon extends AllIcons {
    private final ResourceLocation texture;

    /**
     * @param name icon name, resolved to {@code textures/gui/wheel_mount_<name>.png}
     */
    public WheelMountIcon(final String name) {
        // The atlas cell passed up is never read by the overrides here, which all draw from the
        // texture instead.
        super(0, 0);
        // For example, "visible" resolves to
        // cysatec:textures/gui/wheel_mount_visible.png.
        this.texture = ResourceLocation.fromNamespaceAndPath(
            "cysatec", "textures/gui/wheel_mount_" + name + ".png");
    }

    @OnlyIn(Dist.CLIENT)
    public void bind() {
        RenderSystem.setShaderTexture(0, this.texture);
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public void render(final GuiGraphics graphics, final int x, final int y) {
        // Zero blit offset, UV origin 0,0, a 16×16 region of a 16×16 texture: the image maps
        // one-to-one onto the slot.
        graphics.blit(this.texture, x, y, 0, 0, 0, 16, 16, 16, 16);
    }

    /** World-space draw: the icon as a 1×1 full-bright quad, tinted with the
     *  0xRRGGBB {@code color}. */
    @OnlyIn(Dist.CLIENT)
    public void render(final PoseStack ms, final MultiBufferSource buffer, final int color) {
        final VertexConsumer builder = buffer.getBuffer(RenderType.text(this.texture));
        final Matrix4f matrix = ms.last().pose();
        final int light = LightTexture.FULL_BRIGHT;
        // The corners run (0,0), (0,1), (1,1), (1,0) with UV equal to position, so the texture
        // spans the unit quad in one winding.
        vertex(builder, matrix, 0, 0, color, 0, 0, light);
        vertex(builder, matrix, 0, 1, color, 0, 1, light);
        vertex(builder, matrix, 1, 1, color, 1, 1, light);
        vertex(builder, matrix, 1, 0, color, 1, 0, light);
    }

    @OnlyIn(Dist.CLIENT)
    private static void vertex(final VertexConsumer builder, final Matrix4f matrix, final float x, final float y,
                               final int color, final float u, final float v, final int light) {
        // For example, color 0xFF8000 splits into red 255, green 128 and blue 0, with alpha fixed
        // at 255.
        builder.addVertex(matrix, x, y, 0)
            .setColor((color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff, 255)
            .setUv(u, v)
            .setLight(light);
    }
}
