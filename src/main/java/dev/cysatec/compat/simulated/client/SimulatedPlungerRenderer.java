/*
 * Draws a grappler plunger entity and the rope running from it to its owner, with every pose
 * interpolated by partialTicks. render first picks two reference directions. An anchored plunger
 * uses its face normal and a reference direction turned with the anchor; one in flight uses its
 * own pitch and yaw. ropeStart then finds the hand end, and the rope is drawn with a wobble that
 * fades with age and settled time. Finally renderPlunger draws the head turned toward that hand
 * end, with a spool angle taken from the rope's length.
 */
package dev.cysatec.compat.simulated.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.engine_room.flywheel.lib.transform.PoseTransformStack;
import dev.engine_room.flywheel.lib.transform.TransformStack;
import dev.cysatec.content.grappler.GrapplerPlungerEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws the Grappler Plunger projectile and the rope running from it back to its owner.
 *
 * <p>In first person the rope starts beside the eye on the side of the main arm; in third person it
 * starts in front of the owner, following where they are looking.
 *
 * <p>Always rendered, regardless of frustum culling.
 */
public class SimulatedPlungerRenderer extends EntityRenderer<GrapplerPlungerEntity> {
    /** Where the rope meets the muzzle. */
    private static final double FIRST_PERSON_FORWARD = 0.25;
    /**
     * Sideways offset in first person; its sign flips for left-handed players.
     */
    private static final double FIRST_PERSON_SIDE = 0.42;
    /**
     * Distance the first-person muzzle sits below the eye, along the camera's up vector.
     */
    private static final double FIRST_PERSON_DROP = 0.2;
    private static final double THIRD_PERSON_FORWARD = 1.35;
    /**
     * Third-person side offset at a pitch of 90 (looking straight down). Mth.map makes it 0 at
     * level pitch and +0.2 at -90.
     */
    private static final float THIRD_PERSON_SIDE = -0.2f;

    public SimulatedPlungerRenderer(final EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(final GrapplerPlungerEntity entity) {
        // render never reads this location; the parts are drawn through SimulatedPlungerParts.
        return ResourceLocation.withDefaultNamespace("missing");
    }

    @Override
    public boolean shouldRender(final GrapplerPlungerEntity entity, final Frustum frustum, final double x, final double y, final double z) {
        // Rendering even when the entity's box is outside the frustum keeps a rope visible whose
        // plunger is off-screen.
        return true;
    }

    @Override
    public void render(final GrapplerPlungerEntity entity, final float entityYaw, final float partialTicks,
            final PoseStack ms, final MultiBufferSource buffer, final int light) {
        super.render(entity, entityYaw, partialTicks, ms, buffer, light);

        final Direction hitFace = entity.getHitFace();
        final Quaternionf anchorRotation = entity.getAnchorOrientation(partialTicks);

        final Vec3 selfNormal;
        final Vec3 perpendicularNormal;
        if (entity.isAnchored()) {
            selfNormal = entity.getFaceNormal(partialTicks);
            // Reference direction perpendicular to the hit face, rotated along with the anchor:
            // up for horizontal faces, north for vertical ones.
            final Direction spanning = hitFace.getAxis().isHorizontal() ? Direction.UP : Direction.NORTH;
            perpendicularNormal = rotate(anchorRotation, Vec3.atLowerCornerOf(spanning.getNormal()));
        } else {
            // In flight both vectors are still computed, but renderPlunger reads them only when
            // anchored.
            final float xRot = -Mth.lerp(partialTicks, entity.xRotO, entity.getXRot());
            final float yRot = -Mth.lerp(partialTicks, entity.yRotO, entity.getYRot());
            selfNormal = Vec3.directionFromRotation(xRot, yRot).reverse();
            perpendicularNormal = Vec3.directionFromRotation(xRot, yRot - 90f).reverse();
        }

        final Vec3 ropeEnd = entity.getAttachmentPos(partialTicks);
        final Vec3 handPos = ropeStart(entity, partialTicks);
        if (handPos != null) {
            // The per-entity animation offset shifts the wobble phase between plungers.
            final float renderTime = entity.tickCount + partialTicks + entity.getAnimationOffset();
            final float age = (entity.tickCount + partialTicks) / SimulatedPlungerParts.WOBBLE_DECAY_TICKS;
            // partialTicks is added only once settling has begun, so an unsettled plunger
            // contributes 0. After 8 settled ticks this term reaches 1.
            final float settled = (entity.getSettledTicks() + (entity.getSettledTicks() > 0 ? partialTicks : 0)) / 8f;
            // Example: age 0.25 and 2 settled ticks at partialTicks 0 give 1 - 0.25 - 0.25 = 0.5.
            // The value is clamped so it never goes below 0.
            final float damping = Math.max(0f, 1f - age - settled);
            SimulatedPlungerParts.renderRope(ropeEnd, handPos, renderTime, damping, ms, buffer);
        }
        // With no owner the hand end falls back to the plunger itself. The rope length is then 0,
        // and the NaN guard in renderPlunger handles the zero-length direction.
        renderPlunger(entity, partialTicks, ropeEnd, handPos == null ? ropeEnd : handPos, selfNormal, perpendicularNormal, ms, buffer, light);
    }

    private static Vec3 rotate(final Quaternionf rotation, final Vec3 v) {
        final Vector3f rotated = rotation.transform(new Vector3f((float) v.x, (float) v.y, (float) v.z));
        return new Vec3(rotated.x, rotated.y, rotated.z);
    }

    private void renderPlunger(final GrapplerPlungerEntity entity, final float partialTicks, final Vec3 attachmentPos, final Vec3 handPos,
            final Vec3 selfNormal, final Vec3 perpendicularNormal, final PoseStack ms, final MultiBufferSource buffer, final int light) {
        final PoseTransformStack stack = TransformStack.of(ms);
        // Paired with popPose so these rotations do not leak into whatever renders after this
        // entity.
        ms.pushPose();

        if (entity.isAnchored()) {
            stack.rotate(entity.getHitFace().getRotation());
        } else {
            // Yaw minus 90 and then pitch about Z line the model up with the flight direction. The
            // extra 90 about Z then stands it along that heading.
            ms.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTicks, entity.yRotO, entity.getYRot()) - 90f));
            ms.mulPose(Axis.ZP.rotationDegrees(Mth.lerp(partialTicks, entity.xRotO, entity.getXRot())));
            stack.rotateZDegrees(90f);
        }


        final float angle;
        if (entity.isAnchored()) {
            // Spin the anchored plunger about the face normal so it turns towards the rope's other end.
            final Vector3f toHand = new Vector3f((float) (handPos.x - attachmentPos.x), (float) (handPos.y - attachmentPos.y), (float) (handPos.z - attachmentPos.z)).normalize();
            final Vector3f perpendicular = new Vector3f((float) perpendicularNormal.x, (float) perpendicularNormal.y, (float) perpendicularNormal.z);
            final Vector3f faceNormal = new Vector3f((float) selfNormal.x, (float) selfNormal.y, (float) selfNormal.z);
            // angleSigned measures from the reference direction to the hand direction around the
            // face normal. It is NaN when toHand was normalized from a zero vector.
            angle = (float) (perpendicular.angleSigned(toHand, faceNormal) + (Math.PI / 2));
        } else {
            angle = 0f;
        }

        // A NaN angle is drawn as 0 degrees. The spool angle depends only on the straight distance
        // between the rope ends.
        SimulatedPlungerParts.renderPlunger(ms, buffer, light, Float.isNaN(angle) ? 0f : (float) Math.toDegrees(angle), SimulatedPlungerParts.spoolDegrees(attachmentPos.distanceTo(handPos)));
        ms.popPose();
    }

    @Nullable
    private static Vec3 ropeStart(final GrapplerPlungerEntity entity, final float partialTicks) {
        // Returning null makes render skip the rope entirely.
        if (!(entity.getOwner() instanceof LivingEntity owner) || owner.isRemoved()) {
            return null;
        }

        final Minecraft minecraft = Minecraft.getInstance();
        // Only the local player seen from their own first-person camera gets the muzzle position;
        // everyone else uses the third-person estimate.
        if (owner == minecraft.player && minecraft.options.getCameraType().isFirstPerson()) {
            return firstPersonMuzzle((LocalPlayer) owner, partialTicks);
        }

        // The muzzle is held up in front of the owner, following the head yaw and blending
        // towards the body yaw as the pitch steepens.
        final float headYaw = Mth.lerp(partialTicks, owner.yHeadRotO, owner.yHeadRot);
        final float headPitch = Mth.lerp(partialTicks, owner.xRotO, owner.getXRot());
        // This works out to |pitch / 90|. At 0 the yaw follows the head, at 45 it sits halfway to
        // the body yaw, and at ±90 it equals the body yaw.
        final float lookDelta = Math.abs(Mth.map(headPitch, 90, 0, 1, 0));
        final float yaw = Mth.lerp(lookDelta, headYaw, owner.getPreciseBodyRotation(partialTicks));
        final Vec3 viewDirection = Vec3.directionFromRotation(headPitch, yaw);
        final Vec3 handDirection = Vec3.directionFromRotation(0, yaw + 90);
        // The third-person muzzle starts 1.38 blocks above the owner's feet.
        return owner.getPosition(partialTicks)
                .add(0, 1.38, 0)
                .add(viewDirection.scale(THIRD_PERSON_FORWARD))
                .add(handDirection.scale(Mth.map(headPitch, 90, 0, THIRD_PERSON_SIDE, 0)));
    }

    private static Vec3 firstPersonMuzzle(final LocalPlayer player, final float partialTicks) {
        final Vec3 look = Vec3.directionFromRotation(Mth.lerp(partialTicks, player.xRotO, player.getXRot()),
                Mth.lerp(partialTicks, player.yRotO, player.getYRot()));
        Vec3 right = look.cross(new Vec3(0, 1, 0));
        // The cross product with world up collapses when looking straight up or down. In that case
        // a horizontal right vector is rebuilt from yaw plus 90.
        if (right.lengthSqr() < 1e-6) {
            right = Vec3.directionFromRotation(0, Mth.lerp(partialTicks, player.yRotO, player.getYRot()) + 90f);
        }
        right = right.normalize();
        // The up vector is perpendicular to both right and look, so the drop follows the camera's
        // tilt.
        final Vec3 up = right.cross(look).normalize();

        // The left-handed case mirrors the side offset onto the other side of the eye.
        final boolean leftHanded = player.getMainArm() == HumanoidArm.LEFT;
        return player.getEyePosition(partialTicks)
                .add(look.scale(FIRST_PERSON_FORWARD))
                .add(right.scale(leftHanded ? -FIRST_PERSON_SIDE : FIRST_PERSON_SIDE))
                .add(up.scale(-FIRST_PERSON_DROP));
    }

}
