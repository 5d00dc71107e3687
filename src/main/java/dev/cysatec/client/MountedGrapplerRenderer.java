/*
 * Draws a mounted grappler block entity: its rope strand every frame and, only when the level
 * cannot use Flywheel visualization, its rotating shaft as a plain block entity render.
 */
package dev.cysatec.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import dev.engine_room.flywheel.api.visualization.VisualizationManager;
import dev.simulated_team.simulated.content.blocks.rope.strand.client.RopeStrandRenderer;
import dev.cysatec.content.mountedgrappler.MountedGrapplerBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the rope strand through {@link RopeStrandRenderer} and, when Flywheel
 * visualization is unavailable, the rotating shaft.
 */
public class MountedGrapplerRenderer extends SafeBlockEntityRenderer<MountedGrapplerBlockEntity> {

    public MountedGrapplerRenderer(BlockEntityRendererProvider.Context context) {}

    /**
     * Always true so culling never skips the rope, which can reach outside the block's bounds.
     */
    @Override
    public boolean shouldRenderOffScreen(MountedGrapplerBlockEntity be) {
        return true;
    }

    @Override
    public boolean shouldRender(MountedGrapplerBlockEntity be, Vec3 cameraPos) {
        return true;
    }

    @Override
    protected void renderSafe(MountedGrapplerBlockEntity be, float partialTicks, PoseStack ms,
            MultiBufferSource buffer, int light, int overlay) {
        RopeStrandRenderer.render(be, be.getRopeHolder(), partialTicks, ms, buffer);

        BlockState blockState = be.getBlockState();
        // The cutout-mipped buffer is fetched every frame but is only written on the fallback path
        // below.
        VertexConsumer vb = buffer.getBuffer(RenderType.cutoutMipped());
        // The shaft is drawn here only as a fallback, using a shaft model oriented along the block
        // entity's rotation axis; with visualization supported, this renderer draws nothing beyond
        // the rope.
        if (!VisualizationManager.supportsVisualization(be.getLevel()))
            KineticBlockEntityRenderer.renderRotatingKineticBlock(be,
                KineticBlockEntityRenderer.shaft(KineticBlockEntityRenderer.getRotationAxisOf(be)), ms, vb, light);
    }
}
