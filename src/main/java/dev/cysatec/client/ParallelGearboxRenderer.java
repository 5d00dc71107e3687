package dev.cysatec.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import dev.cysatec.content.gearbox.ParallelGearboxBlockEntity;

import net.createmod.catnip.data.Iterate;
import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Draws the four half shafts of a parallel gearbox where Flywheel cannot; where it can,
 * {@link ParallelGearboxVisual} does instead.
 */
public class ParallelGearboxRenderer extends SafeBlockEntityRenderer<ParallelGearboxBlockEntity> {

    public ParallelGearboxRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    protected void renderSafe(ParallelGearboxBlockEntity be, float partialTicks, PoseStack ms,
            MultiBufferSource buffer, int light, int overlay) {
        BlockState state = be.getBlockState();
        Direction.Axis boxAxis = state.getValue(BlockStateProperties.AXIS);
        VertexConsumer vb = buffer.getBuffer(RenderType.solid());

        // The same faces as the visual: every face off the gearbox's own axis, each half shaft
        // turning about its face's axis at the block's speed.
        for (Direction direction : Iterate.directions) {
            Direction.Axis axis = direction.getAxis();
            if (axis == boxAxis)
                continue;
            KineticBlockEntityRenderer.kineticRotationTransform(
                    CachedBuffers.partialFacing(AllPartialModels.SHAFT_HALF, state, direction),
                    be, axis, KineticBlockEntityRenderer.getAngleForBe(be, be.getBlockPos(), axis), light)
                .renderInto(ms, vb);
        }
    }
}
