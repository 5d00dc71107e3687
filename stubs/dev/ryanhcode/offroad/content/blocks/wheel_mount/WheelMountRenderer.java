// Stand-in for Offroad's dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountRenderer, written for this project; not the library's code.
package dev.ryanhcode.offroad.content.blocks.wheel_mount;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/** Offroad's wheel mount renderer: plain, it draws the kinetic shaft only. */
public class WheelMountRenderer extends KineticBlockEntityRenderer<WheelMountBlockEntity> {
    public WheelMountRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(WheelMountBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        super.renderSafe(be, partialTicks, ms, buffer, light, overlay);
    }
}
