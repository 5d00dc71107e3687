/*
 * Draws a grapple plunger block entity: first its rope strand, then the plunger model, seated near
 * the face the block points toward and rotated to the cup face opposite the block's facing. The
 * plunger's swivel is computed each frame from the client rope strand. It aims at whichever rope
 * attachment lies farther from the block's visual attachment point, and it is zero when the strand
 * or either attachment is missing.
 */
package dev.cysatec.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import dev.engine_room.flywheel.lib.transform.PoseTransformStack;
import dev.engine_room.flywheel.lib.transform.TransformStack;
import dev.simulated_team.simulated.content.blocks.rope.strand.client.ClientRopeStrand;
import dev.simulated_team.simulated.content.blocks.rope.strand.client.RopeStrandRenderer;
import dev.cysatec.compat.simulated.client.SimulatedPlungerParts;
import dev.cysatec.content.mountedgrappler.GrapplePlungerBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/**
 * Renders the rope strand through {@link RopeStrandRenderer} and the shared
 * {@link SimulatedPlungerParts#renderPlunger plunger} on the cup face, swivelled
 * toward the far end of the rope.
 */
public class GrapplePlungerRenderer extends SafeBlockEntityRenderer<GrapplePlungerBlockEntity> {

    /** Block centre. */
    private static final Vec3 SEAT = new Vec3(0.5, 0.5, 0.5);
    private static final double CUP_GAP = 0.05;

    public GrapplePlungerRenderer(BlockEntityRendererProvider.Context context) {}

    /**
     * Both checks return true so culling never drops this renderer, as the rope it draws can reach
     * well beyond the block.
     */
    @Override
    public boolean shouldRenderOffScreen(GrapplePlungerBlockEntity be) {
        return true;
    }

    @Override
    public boolean shouldRender(GrapplePlungerBlockEntity be, Vec3 cameraPos) {
        return true;
    }

    @Override
    protected void renderSafe(GrapplePlungerBlockEntity be, float partialTicks, PoseStack ms,
            MultiBufferSource buffer, int light, int overlay) {
        // The rope is drawn before the pose is pushed, in the block's own untransformed space.
        RopeStrandRenderer.render(be, be.getRopeHolder(), partialTicks, ms, buffer);

        BlockState state = be.getBlockState();
        BlockPos pos = be.getBlockPos();
        // The plunger faces opposite the block's facing.
        Direction cupFace = state.getValue(DirectionalBlock.FACING)
            .getOpposite();

        PoseTransformStack stack = TransformStack.of(ms);
        ms.pushPose();

        // Moves from the centre 0.45 toward the block's facing; e.g. facing UP gives cup face DOWN
        // and a seat at (0.5, 0.95, 0.5).
        Vec3 seat = SEAT.subtract(Vec3.atLowerCornerOf(cupFace.getNormal())
            .scale(0.45));
        ms.translate(seat.x, seat.y, seat.z);
        // Translation comes before rotation so the plunger turns about its seat rather than about
        // the block corner.
        stack.rotate(cupFace.getRotation());
        SimulatedPlungerParts.renderPlunger(ms, buffer, light, spoolSwivel(be, cupFace), 0.0f);

        ms.popPose();
    }

    /** Swivel angle toward the current far end of the rope. */
    private static float spoolSwivel(GrapplePlungerBlockEntity be, Direction cupFace) {
        ClientRopeStrand strand = be.getRopeHolder().getClientStrand();
        if (strand == null)
            return 0.0f;
        Vec3 here = be.getVisualAttachmentPoint(be.getBlockPos(), be.getBlockState());
        Vec3 away = farEnd(strand, here);
        if (away == null)
            return 0.0f;
        // The identity quaternion and the cup normal give the swivel's frame; the last argument is
        // the vector from the attachment point toward the far end.
        return SimulatedPlungerParts.swivelDegrees(cupFace, new Quaternionf(), Vec3.atLowerCornerOf(cupFace.getNormal()),
            away.subtract(here));
    }

    @Nullable
    private static Vec3 farEnd(ClientRopeStrand strand, Vec3 here) {
        Vec3 a = strand.startAttachment;
        Vec3 b = strand.endAttachment;
        if (a == null || b == null)
            return null;
        // Ties go to the end attachment; e.g. if a is at squared distance 0 and b at 9, b is
        // returned.
        return a.distanceToSqr(here) <= b.distanceToSqr(here) ? b : a;
    }
}
