package dev.cysatec.client.dashboard;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.redstone.deskBell.DeskBellBlock;

import dev.cysatec.content.dashboard.DashboardModuleType;

import net.createmod.catnip.math.AngleHelper;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.createmod.catnip.theme.Color;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

// Draws each dashboard module as a small copy of a real block, moved to show
// the module's current state.
@OnlyIn(Dist.CLIENT)
public final class DashboardControlModels {
	// Analog lever: handle degrees at full output, and the height of the
	// handle's pivot above the block floor.
	private static final float ANALOG_LEVER_TRAVEL = 90f;
	/**
	 * 0.125 * 0.5 = 0.0625, so the handle pivots one sixteenth of a block above the floor.
	 */
	private static final float ANALOG_LEVER_PIN = 0.125f * 0.5f;
	/**
	 * Indicator tint at zero output; it is blended towards INDICATOR_LIT as the lever winds.
	 */
	private static final int INDICATOR_DARK = 0x2C0000;
	private static final int INDICATOR_LIT = 0xCD0000;

	// Drawn size of levers as a multiple of the module's footprint.
	private static final float LEVER_GROWTH = 2.5f;

	// Wheel: degrees of turn per unit of output.
	private static final float WHEEL_TRAVEL = 120f;

	// Joystick: handle degrees per unit on each axis (the lightning rod tilts
	// like a stick) and the rod's drawn height as a fraction of a block.
	private static final float JOYSTICK_TRAVEL = 30f;
	private static final float JOYSTICK_HEIGHT = 0.75f;

	// The joystick's pad is built from thin tinted slabs of white concrete.
	private static final BlockState PAD_BLOCK = Blocks.WHITE_CONCRETE.defaultBlockState();
	/**
	 * The edge lines sit at 0.5 ± 0.4, so the pad spans 0.1 to 0.9 of the block.
	 */
	private static final float PAD_SPAN = 0.8f;
	/**
	 * Slabs start just above y = 0 so their bottoms don't share a plane with the surface beneath.
	 */
	private static final float PAD_LIFT = 0.008f;
	// Slab thicknesses differ slightly so crossing lines and the dot don't z-fight.
	private static final float PAD_ACROSS_THICKNESS = 0.012f;
	private static final float PAD_DOWN_THICKNESS = 0.015f;
	private static final float PAD_DOT_THICKNESS = 0.05f;
	private static final float PAD_LINE = 0.028f;
	/**
	 * With reach 0.34, a full deflection puts the dot's centre at 0.84 and its edge at 0.9, on the
	 * pad's outer line.
	 */
	private static final float PAD_DOT = 0.12f;

	private static final int PAD_EDGE_COLOR = 0x2A3138;
	private static final int PAD_ACROSS_AXIS_COLOR = 0x2F7BE8;
	private static final int PAD_DOWN_AXIS_COLOR = 0xE03028;
	private static final int PAD_DOT_COLOR = 0x5CE02A;

	private DashboardControlModels() {}

	/** The block state used to draw a module. */
	public static BlockState stateOf(DashboardModuleType type, Item item, boolean on) {
		// No default, so a new module type will not compile until it is given a state here.
		return switch (type) {
			case BUTTON -> buttonBlock(item).defaultBlockState()
				.setValue(BlockStateProperties.ATTACH_FACE, AttachFace.FLOOR)
				.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
				.setValue(BlockStateProperties.POWERED, on);
			case LEVER -> Blocks.LEVER.defaultBlockState()
				.setValue(BlockStateProperties.ATTACH_FACE, AttachFace.FLOOR)
				.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH)
				.setValue(BlockStateProperties.POWERED, on);
			// No POWERED value here; the handle is drawn separately and turns with the output
			// fraction.
			case ANALOG_LEVER -> AllBlocks.ANALOG_LEVER.getDefaultState()
				.setValue(BlockStateProperties.ATTACH_FACE, AttachFace.FLOOR)
				.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
			// The wheel is drawn as whatever block its item places.
			case WHEEL -> Block.byItem(item).defaultBlockState()
				.setValue(BlockStateProperties.FACING, Direction.UP);
			case JOYSTICK -> Blocks.LIGHTNING_ROD.defaultBlockState()
				.setValue(BlockStateProperties.FACING, Direction.UP);
			// The on flag is ignored; the plunger and bell move through renderDeskBell instead.
			case DESK_BELL -> AllBlocks.DESK_BELL.getDefaultState()
				.setValue(BlockStateProperties.FACING, Direction.UP)
				.setValue(DeskBellBlock.POWERED, true);
		};
	}

	private static Block buttonBlock(Item item) {
		// Any item that doesn't place a button block is drawn as a stone button.
		return Block.byItem(item) instanceof ButtonBlock button ? button : Blocks.STONE_BUTTON;
	}

	/**
	 * Renders one module. {@code channels} carries the module's output
	 * fractions, {@code bellAnimation} is a desk bell's animation progress.
	 * The pose must be at the module's placement, block-normalised (0..1).
	 * The model is scaled about its horizontal centre by the type's growth.
	 */
	public static void draw(DashboardModuleType type, Item item, float[] channels, float bellAnimation,
							PoseStack pose, MultiBufferSource buffers, int light) {
		// An empty channel array draws the off state. The cases below read fixed indexes: analog
		// lever needs one channel, wheel two, joystick four.
		BlockState state = stateOf(type, item, channels.length > 0 && channels[0] > 0);

		float growth = growth(type);
		pose.pushPose();
		// The y translation is zero, so scaling keeps the model on the floor. At growth 2.5 it
		// spans -0.75..1.75 horizontally.
		pose.translate(0.5f, 0, 0.5f);
		pose.scale(growth, growth, growth);
		pose.translate(-0.5f, 0, -0.5f);

		switch (type) {
			case BUTTON, LEVER -> render(CachedBuffers.block(state), pose, buffers, light);
			case DESK_BELL -> {
				render(CachedBuffers.block(state), pose, buffers, light);
				renderDeskBell(state, bellAnimation, pose, buffers, light);
			}
			case ANALOG_LEVER -> {
				render(CachedBuffers.block(state), pose, buffers, light);
				renderAnalogLeverHandle(state, channels[0], pose, buffers, light);
			}
			case WHEEL -> {
				SuperByteBuffer solid = CachedBuffers.block(state);
				// Net of two opposite channels. For example, 1 and 0 give 120 degrees, and 0.25
				// and 0.75 give -60.
				solid.rotateCenteredDegrees(WHEEL_TRAVEL * (channels[0] - channels[1]), Direction.UP);
				render(solid, pose, buffers, light);
			}
			case JOYSTICK -> {
				renderJoystickPad(channels, pose, buffers, light);
				// Tilt about the block's centre line; opposite channels lean
				// opposite ways. Shrunk so it reads as a short stick on the pad.
				SuperByteBuffer solid = CachedBuffers.block(state);
				solid.translate(0.5f, 0, 0.5f);
				// Rotations pivot at the rod's base, since there is no y translation.
				solid.rotateDegrees(JOYSTICK_TRAVEL * (channels[1] - channels[0]), Direction.EAST);
				solid.rotateDegrees(JOYSTICK_TRAVEL * (channels[2] - channels[3]), Direction.SOUTH);
				solid.translate(-0.5f, 0, -0.5f);
				// Called last, so it acts on the vertices first: the rod is shortened before it is
				// tilted. Placed first, it would distort the tilt.
				solid.scaleY(JOYSTICK_HEIGHT);
				render(solid, pose, buffers, light);
			}
		}

		pose.popPose();
	}

	/**
	 * The joystick's pad: a grid of thin bars with tinted centre axes (blue
	 * across, red down), and a dot that moves with the held channels.
	 */
	private static void renderJoystickPad(float[] channels, PoseStack pose, MultiBufferSource buffers, int light) {
		float half = PAD_SPAN / 2f;
		// Three lines per direction: two edges and the centre axis.
		for (int step = -1; step <= 1; step++) {
			// Offsets are -0.4, 0 and 0.4.
			float offset = half * step;
			boolean central = step == 0;
			// Lines running along x.
			flat(pose, buffers, light, central ? PAD_ACROSS_AXIS_COLOR : PAD_EDGE_COLOR, 0.5f, 0.5f + offset, PAD_SPAN, PAD_LINE, PAD_ACROSS_THICKNESS);
			// Lines running along z.
			flat(pose, buffers, light, central ? PAD_DOWN_AXIS_COLOR : PAD_EDGE_COLOR, 0.5f + offset, 0.5f, PAD_LINE, PAD_SPAN, PAD_DOWN_THICKNESS);
		}
		// The dot is offset from the centre by the difference of opposite channels.
		float reach = 0.34f;
		// Channel 3 minus 2 moves the dot along x, and channel 1 minus 0 along z. These are the
		// same pairs that tilt the stick.
		flat(pose, buffers, light, PAD_DOT_COLOR, 0.5f + reach * (channels[3] - channels[2]), 0.5f + reach * (channels[1] - channels[0]), PAD_DOT, PAD_DOT, PAD_DOT_THICKNESS);
	}

	private static void flat(PoseStack pose, MultiBufferSource buffers, int light, int color,
							 float cx, float cz, float sx, float sz, float thickness) {
		pose.pushPose();
		// Translate to the slab's minimum corner, then scale the unit cube, so (cx, cz) ends up as
		// the slab's centre.
		pose.translate(cx - sx / 2f, PAD_LIFT, cz - sz / 2f);
		pose.scale(sx, thickness, sz);
		SuperByteBuffer cube = CachedBuffers.block(PAD_BLOCK);
		cube.color(color);
		render(cube, pose, buffers, light);
		pose.popPose();
	}

	/** How much larger than its footprint a module is drawn. */
	private static float growth(DashboardModuleType type) {
		return switch (type) {
			case LEVER, ANALOG_LEVER -> LEVER_GROWTH;
			case DESK_BELL, WHEEL, JOYSTICK -> 1;
			// Only BUTTON reaches this branch.
			default -> 2;
		};
	}

	private static void renderAnalogLeverHandle(BlockState state, float wound, PoseStack pose, MultiBufferSource buffers, int light) {
		SuperByteBuffer handle = CachedBuffers.partial(AllPartialModels.ANALOG_LEVER_HANDLE, state);
		// Applied before the pivot rotation in call order, so the wound tilt happens in floor
		// space and is then turned to the block's facing.
		faceAsCreateDoes(handle, state);
		handle.translate(0.5f, ANALOG_LEVER_PIN, 0.5f);
		handle.rotateDegrees(ANALOG_LEVER_TRAVEL * wound, Direction.EAST);
		handle.translate(-0.5f, -ANALOG_LEVER_PIN, -0.5f);
		render(handle, pose, buffers, light);

		SuperByteBuffer indicator = CachedBuffers.partial(AllPartialModels.ANALOG_LEVER_INDICATOR, state);
		faceAsCreateDoes(indicator, state);
		// A wound of 0 gives the dark tint, 1 the lit tint.
		indicator.color(Color.mixColors(INDICATOR_DARK, INDICATOR_LIT, wound));
		render(indicator, pose, buffers, light);
	}

	/**
	 * The plunger pops back up during the second half of the animation; the
	 * bell wobbles with a strength that follows the animation progress.
	 */
	private static void renderDeskBell(BlockState state, float animation, PoseStack pose, MultiBufferSource buffers, int light) {
		float plunger = 0;
		if (animation > 0)
			plunger = 1 - 4 * (Math.max(animation - 0.5f, 0) - .5f) * (Math.max(animation - 0.5f, 0) - .5f);
		SuperByteBuffer button = CachedBuffers.partial(AllPartialModels.DESK_BELL_PLUNGER, state);
		button.translate(0, plunger * 0.75f / 16f, 0);
		render(button, pose, buffers, light);

		// The wobble grows with progress, for example about 3.4 degrees at 0.5 and 8 at 1. Sin on
		// one axis and cos on the other trace a circle, twice over the animation.
		float strength = (float) Math.pow(animation, 1.25) * 8;
		float cycles = animation * Mth.PI * 4;
		SuperByteBuffer bell = CachedBuffers.partial(AllPartialModels.DESK_BELL_BELL, state);
		bell.translate(0.5f, 0.5f, 0.5f);
		bell.rotateDegrees(strength * Mth.sin(cycles), Direction.EAST);
		bell.rotateDegrees(strength * Mth.cos(cycles), Direction.SOUTH);
		bell.translate(-0.5f, -0.5f, -0.5f);
		bell.scale(0.995f);
		render(bell, pose, buffers, light);
	}

	/** Partial models are authored for the floor face; turn them as the real block does. */
	private static void faceAsCreateDoes(SuperByteBuffer buffer, BlockState state) {
		AttachFace face = state.getValue(BlockStateProperties.ATTACH_FACE);
		// FLOOR gives 0, WALL 90 and CEILING 180 degrees.
		float pitch = face == AttachFace.FLOOR ? 0 : face == AttachFace.WALL ? 90 : 180;
		buffer.rotateCenteredDegrees(AngleHelper.horizontalAngle(state.getValue(BlockStateProperties.HORIZONTAL_FACING)), Direction.UP);
		buffer.rotateCenteredDegrees(pitch, Direction.EAST);
	}

	private static void render(SuperByteBuffer buffer, PoseStack pose, MultiBufferSource buffers, int light) {
		buffer.light(light);
		// Every part goes into the solid render type, and no overlay is applied.
		buffer.renderInto(pose, buffers.getBuffer(RenderType.solid()));
	}
}
