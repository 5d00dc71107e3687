/*
 * Renders a grapple hook entity each frame in two steps. It first draws a wobbling rope from the
 * hook's interpolated position to the mount's muzzle. It then draws the plunger model, turned by
 * the hook's interpolated yaw and pitch. The spool angle comes from the straight-line rope length,
 * so the spool turns further as the hook flies out. All drawing goes through
 * SimulatedPlungerParts.
 */
package dev.cysatec.compat.simulated.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.engine_room.flywheel.lib.transform.PoseTransformStack;
import dev.engine_room.flywheel.lib.transform.TransformStack;
import dev.cysatec.content.mountedgrappler.GrappleHookEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Renders a flying {@link GrappleHookEntity} with Simulated's launched plunger model parts and
 * rope: the live rope and the model spooled out by the current rope length.
 */
public class GrappleHookRenderer extends EntityRenderer<GrappleHookEntity> {

    public GrappleHookRenderer(final EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(final GrappleHookEntity entity) {
        // Nothing here is drawn with this texture; the parts come from cached partial models and
        // the rope renderer.
        return ResourceLocation.withDefaultNamespace("missing");
    }

    @Override
    public boolean shouldRender(final GrappleHookEntity entity, final Frustum frustum,
                                final double x, final double y, final double z) {
        // Frustum culling is skipped because the rope reaches back to the muzzle, which can lie
        // outside the hook's own bounds.
        return true;
    }

    @Override
    public void render(
            final GrappleHookEntity entity,
            final float entityYaw,
            final float partialTicks,
            final PoseStack ms,
            final MultiBufferSource buffer,
            final int light
    ) {
        // The base render draws the name tag when one is shown.
        super.render(entity, entityYaw, partialTicks, ms, buffer, light);

        // Anchor the rope between the hook and the mount's muzzle.
        final Vec3 plungerPos = entity.getPosition(partialTicks);
        final Vec3 turretPos = entity.getMuzzlePos(partialTicks);

        // The animation offset shifts each hook's wave phase. Damping falls linearly to zero over
        // WOBBLE_DECAY_TICKS, so at tick 20 of 40 it is 0.5, and from tick 40 on it is 0.
        SimulatedPlungerParts.renderRope(
                plungerPos,
                turretPos,
                entity.tickCount + partialTicks + entity.getAnimationOffset(),
                Math.max(0.0f, 1.0f - (entity.tickCount + partialTicks) / SimulatedPlungerParts.WOBBLE_DECAY_TICKS),
                ms,
                buffer
        );

        // Rope length here is the straight distance, not the wobbling path.
        renderHook(entity, partialTicks, plungerPos.distanceTo(turretPos), ms, buffer, light);
    }

    private static void renderHook(
            final GrappleHookEntity entity,
            final float partialTicks,
            final double ropeLength,
            final PoseStack ms,
            final MultiBufferSource buffer,
            final int light
    ) {
        final PoseTransformStack hookTransform = TransformStack.of(ms);
        // The pose is pushed so that the hook's rotations do not leak into later rendering.
        ms.pushPose();

        // Follow the entity's interpolated rotation; the model gets no swivel.
        ms.mulPose(Axis.YP.rotationDegrees(
                Mth.lerp(partialTicks, entity.yRotO, entity.getYRot()) - 90.0f));
        // Yaw is offset by -90° and pitch is applied about Z to match the model's axes.
        ms.mulPose(Axis.ZP.rotationDegrees(
                Mth.lerp(partialTicks, entity.xRotO, entity.getXRot())));

        // Turn the model onto the projectile axis.
        hookTransform.rotateZDegrees(90.0f);

        // Swivel is fixed at 0. The spool turns 234° per block of rope, so a 4-block rope turns it
        // 936°.
        SimulatedPlungerParts.renderPlunger(ms, buffer, light, 0.0f,
                SimulatedPlungerParts.spoolDegrees(ropeLength));

        ms.popPose();
    }

}
