/*
 * Draws Create's blaze head inside the liquid thruster. It shows the active blaze only while the
 * thruster has throttle and fuel, and the inert one otherwise. The head spins around the vertical
 * axis by an angle the block entity computes for the partial tick, and is shrunk to 70% around the
 * block's center.
 */
package dev.cysatec.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.cysatec.content.thruster.liquid.LiquidThrusterBlockEntity;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/** Spins the thruster's blaze. */
public class ThrusterRenderer extends SafeBlockEntityRenderer<LiquidThrusterBlockEntity> {

    /**
     * Scale of the blaze model compared with a full block.
     */
    private static final float BLAZE_SCALE = 0.7f;

    /**
     * The context is not used; the constructor exists so ThrusterRenderer::new fits the renderer
     * provider.
     */
    public ThrusterRenderer(final BlockEntityRendererProvider.Context context) {}

    @Override
    protected void renderSafe(final LiquidThrusterBlockEntity thruster, final float partialTicks,
                              final PoseStack poseStack, final MultiBufferSource buffers,
                              final int light, final int overlay) {
        // With no level there is nothing to draw.
        if (thruster.getLevel() == null) return;

        // Zero throttle or no fuel gives the inert blaze.
        final boolean active = thruster.thrusterCore().getThrottle() > 0 && thruster.isThrusterFuelled();
        final PartialModel blaze = active ? AllPartialModels.BLAZE_ACTIVE : AllPartialModels.BLAZE_INERT;

        poseStack.pushPose();
        // Rotation and scaling happen around the block's center, so the head turns in place.
        poseStack.translate(0.5, 0.5, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(thruster.blazeHeadAngle(partialTicks)));
        poseStack.scale(BLAZE_SCALE, BLAZE_SCALE, BLAZE_SCALE);
        // This translation happens after scaling, so it moves in model units. Model x and z of 0.5
        // stay at the block's center, and model y 0.625 lands at block y 0.5, so the model's
        // bottom sits at 0.5 - 0.7 × 0.625 = 0.0625.
        poseStack.translate(-0.5, -0.625, -0.5);
        CachedBuffers.partial(blaze, thruster.getBlockState())
                .light(light)
                .renderInto(poseStack, buffers.getBuffer(RenderType.solid()));
        // Popping the pose restores the matrix, so later renders don't inherit this transform.
        poseStack.popPose();
    }
}
