// Stand-in for Create's com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer, written for this project; not the library's code.
package com.simibubi.create.content.kinetics.base;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;

// Draws the block turned about its rotation axis by the angle its speed has reached.
public class KineticBlockEntityRenderer<T extends KineticBlockEntity> extends SafeBlockEntityRenderer<T> {

    public KineticBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    protected void renderSafe(T be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        BlockState state = be.getBlockState();
        // This stub draws even when a visualization backend is active, unlike Create's renderer,
        // which returns early and leaves that case to the visual.
        renderRotatingBuffer(be, getRotatedModel(be, state), ms, buffer.getBuffer(getRenderType(be, state)), light);
    }

    protected SuperByteBuffer getRotatedModel(T be, BlockState state) {
        return CachedBuffers.block(state);
    }

    protected RenderType getRenderType(T be, BlockState state) {
        return RenderType.solid();
    }

    public static void renderRotatingKineticBlock(KineticBlockEntity be, BlockState renderedState, PoseStack ms,
            VertexConsumer buffer, int light) {
        renderRotatingBuffer(be, CachedBuffers.block(renderedState), ms, buffer, light);
    }

    public static void renderRotatingBuffer(KineticBlockEntity be, SuperByteBuffer superBuffer, PoseStack ms,
            VertexConsumer buffer, int light) {
        Direction.Axis axis = getRotationAxisOf(be);
        if (axis == null)
            return;
        kineticRotationTransform(superBuffer, be, axis, getAngleForBe(be, be.getBlockPos(), axis), light).renderInto(ms, buffer);
    }

    public static SuperByteBuffer kineticRotationTransform(SuperByteBuffer buffer, KineticBlockEntity be,
            Direction.Axis axis, float angle, int light) {
        return buffer.light(light).rotateCenteredDegrees(angle, Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE));
    }

    // Degrees turned at the block entity's speed (rpm) since the level started.
    public static float getAngleForBe(KineticBlockEntity be, BlockPos pos, Direction.Axis axis) {
        if (be.getLevel() == null)
            return 0;
        float ticks = be.getLevel().getGameTime() + net.createmod.catnip.animation.AnimationTickHolder.getPartialTicks();
        // This stub adds no per-position offset and works in degrees, unlike Create, which adds an
        // offset so neighbouring cogs mesh and returns radians; for example, 600 ticks at 32 rpm
        // gives 600 × 32 × 0.3 = 5760, and 5760 % 360 = 0.
        return (ticks * be.getSpeed() * 360f / 1200f) % 360f;
    }

    public static BlockState shaft(Direction.Axis axis) {
        return AllBlocks.SHAFT.getDefaultState().setValue(RotatedPillarKineticBlock.AXIS, axis);
    }

    public static Direction.Axis getRotationAxisOf(KineticBlockEntity be) {
        BlockState state = be.getBlockState();
        return state.getBlock() instanceof IRotate rotate ? rotate.getRotationAxis(state) : null;
    }
}
