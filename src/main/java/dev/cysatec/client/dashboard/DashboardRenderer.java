/*
 * Places each dashboard module on the block's slanted panel and hands it to
 * DashboardControlModels.draw. render turns the pose to the block's facing, tilts it onto the
 * panel and scales board pixels to block units; renderModule then centres each module at its pixel
 * position, and channels gathers its interpolated outputs.
 */
package dev.cysatec.client.dashboard;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.cysatec.content.dashboard.DashboardBlock;
import dev.cysatec.content.dashboard.DashboardBlockEntity;
import dev.cysatec.content.dashboard.DashboardModule;
import dev.cysatec.content.dashboard.DashboardModuleType;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

// Renders a dashboard's modules on its slanted board.
@OnlyIn(Dist.CLIENT)
public class DashboardRenderer implements BlockEntityRenderer<DashboardBlockEntity> {
	private static final float BOARD_COVERAGE = 0.8f;

	private static final float SURFACE_TILT = -22.5f;

	/**
	 * Point on the panel surface that modules sit on, reached from the pivot after tilting.
	 */
	private static final float PANEL_SURFACE_Y = 0.984375f;
	private static final float PANEL_SURFACE_Z = 0.765625f;
	// Pivot of the slanted panel within the block.
	private static final float PANEL_ORIGIN_Y = 0.484375f;
	private static final float PANEL_ORIGIN_Z = 0.671875f;

	public DashboardRenderer(BlockEntityRendererProvider.Context context) {}

	@Override
	public void render(DashboardBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
		// Returning here means no pose is pushed for an empty board.
		if (be.modules().isEmpty())
			return;

		Direction facing = be.getBlockState().getValue(DashboardBlock.FACING);
		float scale = BOARD_COVERAGE / DashboardBlockEntity.BOARD_WIDTH; // board pixels to block units

		ms.pushPose();
		ms.translate(.5f, 0, .5f);
		// toYRot gives north 0 and south -180 here; west and east are set explicitly.
		float rotation = switch (facing) {
			case WEST -> 90;
			case EAST -> 270;
			default -> facing.toYRot() - 180;
		};
		ms.mulPose(Axis.YP.rotationDegrees(rotation));
		ms.translate(-.5f, 0, -.5f);
		ms.translate(.5f, PANEL_ORIGIN_Y, PANEL_ORIGIN_Z);
		// The tilt comes after moving to the pivot so the panel turns about it; the surface offset
		// follows so it runs along the slant.
		ms.mulPose(Axis.XP.rotationDegrees(SURFACE_TILT));
		ms.translate(0, PANEL_SURFACE_Y - PANEL_ORIGIN_Y, PANEL_SURFACE_Z - PANEL_ORIGIN_Z);
		ms.scale(scale, scale, scale);

		List<DashboardModule> modules = be.modules();
		for (int i = 0; i < modules.size(); i++)
			renderModule(be, i, modules.get(i), partialTicks, ms, buffer, light);

		ms.popPose();
	}

	private void renderModule(DashboardBlockEntity be, int index, DashboardModule module, float partialTicks,
							  PoseStack ms, MultiBufferSource buffer, int light) {
		DashboardModuleType type = module.type();
		float footprint = Math.min(type.width(), type.height());
		ms.pushPose();
		// Board axes are mirrored from 45 and 27 pixels: a 4-wide module at pixelX 10 is centred
		// at 45 - 10 - 2 = 33.
		ms.translate(45f - module.pixelX() - type.width() / 2f, 0,
			27f - module.pixelY() - type.height() / 2f);
		// Scale the unit-block model to the module's smaller side, centred on its placement.
		ms.scale(footprint, footprint, footprint);
		ms.translate(-.5f, 0, -.5f);

		DashboardControlModels.draw(type, module.item(), channels(be, index, type, partialTicks),
			be.bellAnimation(index, partialTicks), ms, buffer, light);

		ms.popPose();
	}

	private static float[] channels(DashboardBlockEntity be, int index, DashboardModuleType type, float partialTicks) {
		// Length comes from the type; draw indexes up to four entries for a joystick, so the
		// type's count must cover what its model reads.
		float[] held = new float[type.channels()];
		for (int channel = 0; channel < held.length; channel++)
			held[channel] = be.smoothedFraction(index, channel, partialTicks);
		return held;
	}
}
