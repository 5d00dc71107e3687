// Stand-in for Simulated's dev.simulated_team.simulated.content.entities.launched_plunger.LaunchedPlungerEntityRenderer, written for this project; not the library's code.
package dev.simulated_team.simulated.content.entities.launched_plunger;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Simulated's plunger renderer; only its rope drawing is used here: one recorded vertex per rope point. */
public final class LaunchedPlungerEntityRenderer {
    private LaunchedPlungerEntityRenderer() {
    }

    public static void renderRope(List<Vec3> points, MultiBufferSource buffer, Level level, PoseStack ms) {
        VertexConsumer rope = buffer.getBuffer(RenderType.leash());
        for (Vec3 point : points) rope.addVertex(ms.last().pose(), (float) point.x, (float) point.y, (float) point.z);
    }
}
