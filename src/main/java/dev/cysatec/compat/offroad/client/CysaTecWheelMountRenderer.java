/*
 * Draws a wheel mount block entity: its shaft, filter slot, telescoping arm, mount head, tire,
 * spring and two steering diodes. Two hide flags in the block state decide which parts are
 * skipped. render pushes one pose turned to the side opposite the block's horizontal facing, then
 * nests a pose for each part. The lateral offset, extension, longitudinal offset and yaw are all
 * interpolated by partial tick. The tire is placed by renderTire after the yaw and roll rotations.
 * isAdjusted returns true when either hide flag is set or the mount reports itself displaced.
 */
package dev.cysatec.compat.offroad.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringRenderer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.engine_room.flywheel.lib.transform.PoseTransformStack;
import dev.engine_room.flywheel.lib.transform.TransformStack;
import dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlockEntity;
import dev.ryanhcode.offroad.content.components.TireLike;
import dev.ryanhcode.offroad.index.OffroadDataComponents;
import dev.ryanhcode.offroad.index.OffroadPartialModels;
import dev.simulated_team.simulated.util.SimColors;
import dev.cysatec.compat.offroad.WheelMountAlignment;
import dev.cysatec.compat.offroad.WheelMountHiding;

import net.createmod.catnip.math.AngleHelper;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector2d;

/**
 * Owns every piece of the wheel mount block entity renderer: base rendering and the visibility
 * toggles.
 */
public final class CysaTecWheelMountRenderer {

    private CysaTecWheelMountRenderer() {}

    /** True when any hide mode is active or the mount is displaced. */
    public static boolean isAdjusted(final WheelMountBlockEntity be) {
        // A block entity that does not implement WheelMountAlignment counts as not adjusted.
        if (!(be instanceof final WheelMountAlignment mount)) return false;
        final BlockState state = be.getBlockState();
        return WheelMountHiding.isHidden(state) || WheelMountHiding.isSpringHidden(state)
                || mount.cysatec$isDisplaced();
    }

    public static void render(
            final WheelMountBlockEntity be,
            final float partialTicks,
            final PoseStack ms,
            final MultiBufferSource buffer,
            final int light,
            final int overlay,
            final SuperByteBuffer shaft,
            final RenderType shaftType
    ) {
        final BlockState state = be.getBlockState();
        final boolean hidden = WheelMountHiding.isHidden(state);
        final boolean springHidden = WheelMountHiding.isSpringHidden(state);
        // Precondition: be must implement WheelMountAlignment, because this cast has no instanceof
        // guard like the one in isAdjusted.
        final WheelMountAlignment mount = (WheelMountAlignment) be;

        if (!hidden) {
            // The shaft is drawn only when not hidden, while the filter slot below is always
            // drawn.
            KineticBlockEntityRenderer.renderRotatingBuffer(be, shaft, ms, buffer.getBuffer(shaftType), light);
        }

        FilteringRenderer.renderOnBlockEntity(be, partialTicks, ms, buffer, light, overlay);

        final VertexConsumer vb = buffer.getBuffer(RenderType.cutoutMipped());
        // This direction sets both the facing rotation of the outer pose and the sign of the tire
        // roll.
        final Direction direction = state.getValue(BlockStateProperties.HORIZONTAL_FACING).getOpposite();

        final double offset = mount.cysatec$lerpedLateralOffset(partialTicks);
        // Extension is negated because it is later used as the Y translation of the head, so a
        // larger extension moves it down.
        final double extension = -be.getLerpedExtension(partialTicks);
        final double longitudinalOffset = -mount.cysatec$lerpedLongitudinalOffset(partialTicks);
        // The arm angle is measured from a vertical of extension + 3/8 and a horizontal of 3/4.
        // With extension 0, that gives atan2(0.375, 0.75) ≈ 0.464 rad and a tele distance of about
        // 0.839.
        final double teleAngle = Math.atan2(extension + 3d / 8, 3d / 4);
        final double teleDistance = new Vector2d(extension + 3d / 8, 3d / 4).length();
        // The spring uses a vertical of extension - 5/16 and a horizontal of 3/16, and its span
        // drops 4/16. With extension 0, the length is about 0.364 and the span about 0.114.
        final double springAngle = Math.atan2(extension + 1d / 8 - 7d / 16, 3d / 16);
        final double springSpan = new Vector2d(extension + 1d / 8 - 7d / 16, 3d / 16).length() - 4d / 16;

        ms.pushPose();
        final PoseTransformStack transform = TransformStack.of(ms);
        // Rotating between center and uncenter turns every later part about the block centre.
        transform.center()
                .rotateYDegrees(AngleHelper.horizontalAngle(direction))
                .rotateXDegrees(AngleHelper.verticalAngle(direction))
                .uncenter();

        if (!hidden) {
            ms.pushPose();
            ms.translate(offset, -0.375, longitudinalOffset);
            ms.translate(0.5, 0.5, 0.5);
            // The outer tube pivots about the block centre after being shifted 0.375 down and by
            // the two offsets.
            ms.mulPose(Axis.XP.rotation((float) teleAngle));
            ms.translate(-0.5, -0.5, -0.5);
            CachedBuffers.partial(OffroadPartialModels.TELE_OUTER, state)
                    .light(light)
                    .renderInto(ms, vb);
            // The inner tube slides along local Z relative to a one-block reach. A distance of
            // 0.839 moves it about 0.161 toward +Z.
            ms.translate(0, 0, -(teleDistance - 1.0));
            CachedBuffers.partial(OffroadPartialModels.TELE_INNER, state)
                    .light(light)
                    .renderInto(ms, vb);
            ms.popPose();
        }

        ms.pushPose();
        ms.translate(offset, extension, longitudinalOffset + 0.25);
        ms.translate(0.5, 0.5, 0.5);
        // Yaw is applied around a point one block toward -Z from the centre, not around the centre
        // itself.
        ms.rotateAround(Axis.YP.rotation((float) mount.cysatec$lerpedYaw(partialTicks)), 0, 0, -1);
        ms.translate(-0.5, -0.5, -0.5);

        if (!hidden) {
            CachedBuffers.partial(OffroadPartialModels.TELE_MOUNT, state)
                    .light(light)
                    .renderInto(ms, vb);
        }

        ms.translate(0.5, 0.5, 0.5);
        // This moves the tire 1.625 blocks along -Z from the centre.
        ms.translate(0, 0, -6.5d / 4);

        // The roll sign depends on the facing. EAST gives -angle, NORTH gives (-1)(-1) so -angle,
        // and SOUTH and WEST give +angle.
        final double roll = -be.getLerpedAngle(partialTicks)
                * (direction.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 : -1)
                * (direction.getAxis() == Direction.Axis.X ? 1 : -1);
        ms.mulPose(Axis.ZP.rotation((float) roll));

        renderTire(be, ms, buffer, vb, light, overlay, state);
        // This pop also discards the rotations and offset that renderTire applied.
        ms.popPose();

        if (!springHidden) {
            ms.pushPose();
            ms.translate(0.5 + offset, 15d / 16, 1d / 16 + longitudinalOffset);
            // The spring turns by springAngle + π/2 about the point (0.5 + offset, 15/16, 1/16 +
            // longitudinalOffset).
            ms.mulPose(Axis.XP.rotation((float) springAngle + Mth.HALF_PI));
            ms.translate(-0.5 - offset, -15d / 16, -1d / 16 - longitudinalOffset);

            CachedBuffers.partial(OffroadPartialModels.SPRING_UPPER, state)
                    .light(light)
                    .renderInto(ms, vb);

            // The middle coil is stretched about y = 13/16 by span / (14/16). A span of 14/16
            // leaves it unscaled, and a span of 0.114 scales it to about 0.13.
            CachedBuffers.partial(OffroadPartialModels.SPRING_MIDDLE, state)
                    .light(light)
                    .translate(0f, 13f / 16, 0f)
                    .scale(1, (float) (springSpan / (14d / 16)), 1)
                    .translateBack(0f, 13f / 16, 0f)
                    .renderInto(ms, vb);

            // The lower cap shifts by however far the span differs from 14/16, so it meets the end
            // of the stretched middle.
            CachedBuffers.partial(OffroadPartialModels.SPRING_LOWER, state)
                    .light(light)
                    .translate(0, -(springSpan - (14d / 16)), 0)
                    .renderInto(ms, vb);
            ms.popPose();
        }

        if (!hidden) {
            // Signals from 0 to 15 map to a redstone tint from 0 to 1. The diodes sit in the
            // facing pose only, without the lateral or longitudinal offset.
            CachedBuffers.partial(OffroadPartialModels.DIODE_LEFT, state)
                    .light(light)
                    .color(SimColors.redstone(mount.cysatec$steeringSignalLeft() / 15f))
                    .renderInto(ms, vb);

            CachedBuffers.partial(OffroadPartialModels.DIODE_RIGHT, state)
                    .light(light)
                    .color(SimColors.redstone(mount.cysatec$steeringSignalRight() / 15f))
                    .renderInto(ms, vb);
        }

        // This pops the facing pose pushed before the parts were drawn.
        ms.popPose();
    }

    private static void renderTire(
            final WheelMountBlockEntity be,
            final PoseStack ms,
            final MultiBufferSource buffer,
            final VertexConsumer vb,
            final int light,
            final int overlay,
            final BlockState state
    ) {
        final ItemStack heldItem = be.getHeldItem();
        final TireLike tire = heldItem.get(OffroadDataComponents.TIRE);
        // An item without a TIRE component draws nothing.
        if (tire == null) return;

        final Vec3 rotation = tire.rotation();
        // The tire rotation is given in degrees and applied X, then Y, then Z. The offset is then
        // applied in the rotated frame.
        ms.mulPose(Axis.XP.rotation((float) Math.toRadians(rotation.x)));
        ms.mulPose(Axis.YP.rotation((float) Math.toRadians(rotation.y)));
        ms.mulPose(Axis.ZP.rotation((float) Math.toRadians(rotation.z)));
        ms.translate(tire.offset().x, tire.offset().y, tire.offset().z);

        if (tire.model().isPresent()) {
            // A named partial model is shifted by -0.5 on X and Z so it sits centred on the axle.
            CachedBuffers.partial(PartialModel.of(tire.model().get()), state)
                    .light(light)
                    .translate(-0.5f, 0f, -0.5f)
                    .renderInto(ms, vb);
        } else {
            // With no model set, the held item itself is drawn with display context NONE and seed
            // 0, through buffer rather than vb.
            Minecraft.getInstance().getItemRenderer().renderStatic(
                    heldItem,
                    ItemDisplayContext.NONE,
                    light, overlay, ms, buffer, be.getLevel(),
                    0
            );
        }
    }

}
