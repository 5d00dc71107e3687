package dev.cysatec.compat.simulated.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.engine_room.flywheel.lib.transform.PoseTransformStack;
import dev.engine_room.flywheel.lib.transform.TransformStack;
import dev.simulated_team.simulated.content.entities.launched_plunger.LaunchedPlungerEntityRenderer;
import dev.simulated_team.simulated.index.SimPartialModels;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The plunger model and the tether rope, used by {@link GrappleHookRenderer}.
 */
public final class SimulatedPlungerParts {

    /**
     * One intermediate rope point every half block.
     */
    private static final float ROPE_POINT_SPACING = 0.5f;
    /**
     * At this length or more the rope is drawn straight from start to end, with no wobble points.
     */
    private static final float MAX_ROPE_LENGTH = 1000.0f;
    /**
     * Ticks after launch for the rope wobble to fade out.
     */
    public static final float WOBBLE_DECAY_TICKS = 40.0f;

    private SimulatedPlungerParts() {}

    /**
     * The plunger model, its joint swivelled and its spool spun to pay the rope out.
     */
    public static void renderPlunger(
            final PoseStack ms,
            final MultiBufferSource buffer,
            final int light,
            final float swivelDegrees,
            final float spoolDegrees
    ) {
        // Flip the body onto +Y, scale it up and nudge it along its axis.
        final PoseTransformStack pt = TransformStack.of(ms);
        // These transforms change the caller's current pose and are not undone here, so callers
        // push and pop around this call.
        pt.rotateXDegrees(-90.0f);
        pt.scale(1.75f, 1.75f, 1.75f);
        pt.translate(0.0f, 0.0f, 2.5f / 16.0f);

        final VertexConsumer vb = buffer.getBuffer(RenderType.solid());
        final SuperByteBuffer body = CachedBuffers.partial(SimPartialModels.LAUNCHED_PLUNGER_BODY, Blocks.AIR.defaultBlockState());
        final SuperByteBuffer spool = CachedBuffers.partial(SimPartialModels.LAUNCHED_PLUNGER_SPOOL, Blocks.AIR.defaultBlockState());
        final SuperByteBuffer joint = CachedBuffers.partial(SimPartialModels.LAUNCHED_PLUNGER_JOINT, Blocks.AIR.defaultBlockState());

        pt.rotateZDegrees(90.0f);

        // Static body plus the swivelling joint; the spool spins about its own rod.
        body.light(light).renderInto(ms, vb);
        // The push keeps the swivel and spool transforms confined to the joint and spool.
        ms.pushPose();
        pt.rotateZDegrees(swivelDegrees);
        joint.light(light).renderInto(ms, vb);
        // The spool sits 3/16 along the joint's Z and spins about its own X axis.
        pt.translate(0.0f, 0.0f, 3 / 16f);
        pt.rotateXDegrees(spoolDegrees);
        spool.light(light).renderInto(ms, vb);
        ms.popPose();
    }

    /**
     * Swivel, measured about {@code faceNormal}, that turns the model's sideways axis toward
     * {@code towardOtherEnd} (world-space). {@code anchorRotation} is the world rotation the model
     * was placed with.
     */
    public static float swivelDegrees(
            final Direction cupFace,
            final Quaternionf anchorRotation,
            final Vec3 faceNormal,
            final Vec3 towardOtherEnd
    ) {
        final Vector3f worldDir = new Vector3f((float) towardOtherEnd.x, (float) towardOtherEnd.y, (float) towardOtherEnd.z);
        // A near-zero direction gives no heading, so the swivel stays 0.
        if (worldDir.lengthSquared() < 1.0e-9f) return 0.0f;
        worldDir.normalize();

        // Sideways axis: up for horizontal faces, north for vertical faces.
        final Vec3 sidewaysLocal = Vec3.atLowerCornerOf(
                (cupFace.getAxis().isHorizontal() ? Direction.UP : Direction.NORTH).getNormal());
        final Vector3f sideways = anchorRotation.transform(new Vector3f((float) sidewaysLocal.x, (float) sidewaysLocal.y, (float) sidewaysLocal.z));

        final Vector3f normal = new Vector3f((float) faceNormal.x, (float) faceNormal.y, (float) faceNormal.z);
        // Signed angle about the face normal; NaN from degenerate vectors becomes 0. Because of
        // the +90° offset, a direction along the sideways axis gives 90°.
        final float angle = sideways.angleSigned(worldDir, normal);
        return Float.isNaN(angle) ? 0.0f : (float) Math.toDegrees(angle + Math.PI * 0.5);
    }

    /**
     * How many degrees the spool is turned for the given rope length.
     */
    public static float spoolDegrees(final double ropeLength) {
        // The spool turns 234 degrees per block of rope, a quarter turn times 2.6. A 4-block rope
        // turns it 936 degrees.
        return (float) ropeLength * (360.0f / 4.0f) * 2.6f;
    }

    /** Wobbling rope drawn from {@code start} to {@code end} through Simulated's plunger rope renderer. */
    public static void renderRope(
            final Vec3 start,
            final Vec3 end,
            final float renderTime,
            final float damping,
            final PoseStack ms,
            final MultiBufferSource buffer
    ) {
        final Vec3 delta = end.subtract(start);
        final float fullLength = (float) delta.length();
        // Ends closer than 0.0001 draw no rope.
        if (fullLength < 0.0001f) return;

        final Vec3 normalizedDelta = delta.normalize();
        final List<Vec3> renderPoints = new ArrayList<>();
        renderPoints.add(start);

        if (fullLength < MAX_ROPE_LENGTH) {
            // Reused for every step. Each value is read before the next overwrite.
            final Vector3f lastDisplacement = new Vector3f();

            // Starts just past 0 so the first point does not sit on start. A 2-block rope gets
            // points at 0.01, 0.51, 1.01 and 1.51.
            for (float position = 0.01f; position < fullLength; position += ROPE_POINT_SPACING) {
                final float d = position / fullLength;

                // Each axis is scaled by 1 - |direction component|, so nothing wobbles along the
                // rope's own axis. A rope along X moves only in Y and Z.
                final Vector3f displacement = lastDisplacement.set(
                        (float) (Math.cos(renderTime / 10.0f + position) * (1.0f - Math.abs(normalizedDelta.x))
                                + Math.sin(renderTime / 10.0f + position / 4.0f) * (1.0f - Math.abs(normalizedDelta.x)) * 2.0f),
                        (float) (Math.cos(renderTime / 10.0f + position) * (1.0f - Math.abs(normalizedDelta.y))
                                + Math.sin(renderTime / 10.0f + position / 4.0f) * (1.0f - Math.abs(normalizedDelta.y))),
                        (float) (Math.cos(renderTime / 10.0f + position / 2.0f) * (1.0f - Math.abs(normalizedDelta.z))
                                + Math.sin(renderTime / 10.0f + position / 4.0f) * (1.0f - Math.abs(normalizedDelta.z)))
                );

                displacement.mul(damping);
                // The parabola 1 - (2d - 1)² pins both ends: it is 0 at d = 0 and d = 1, 0.75 at d
                // = 0.25 and 1 at d = 0.5.
                displacement.mul((float) (1 - Math.pow(2.0f * d - 1.0f, 2)));

                renderPoints.add(start.add(delta.scale(d)).subtract(displacement.x, displacement.y, displacement.z));
            }
        }

        renderPoints.add(end);
        // The end point is added twice.
        renderPoints.add(end);

        LaunchedPlungerEntityRenderer.renderRope(renderPoints, buffer, Minecraft.getInstance().level, ms);
    }
}
