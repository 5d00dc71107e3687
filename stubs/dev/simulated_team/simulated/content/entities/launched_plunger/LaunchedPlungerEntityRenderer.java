// Stand-in for Simulated's dev.simulated_team.simulated.content.entities.launched_plunger.LaunchedPlungerEntityRenderer, written for this project; not the library's code.
package dev.simulated_team.simulated.content.entities.launched_plunger;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Simulated's plunger renderer; only its rope drawing is used here, and it is plain. */
public final class LaunchedPlungerEntityRenderer {
    private LaunchedPlungerEntityRenderer() {
    }

    public static void renderRope(List<Vec3> points, MultiBufferSource buffer, Level level, PoseStack ms) {
    }
}
