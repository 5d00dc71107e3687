/*
 * Stores at most one captured sub-level on a camera stack through a data component, and reads it
 * back for the tooltip and the glint. Every read goes through capture, which returns null for a
 * stack that is not a camera, for a missing component, and for a snapshot whose template bytes are
 * empty. As a result, isLoaded, the tooltip and isFoil all treat an empty snapshot as nothing
 * held. load writes the component, replacing any earlier snapshot, and clear removes it.
 */
package dev.cysatec.content.snapshotcamera;

import dev.cysatec.registry.CysaTecDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.Nullable;

/**
 * A camera that holds at most one captured sub-level in a data component.
 */
public class SnapshotCameraItem extends Item {
	public SnapshotCameraItem(final Properties properties) {
		// Whatever stack size the given properties set, a camera never stacks.
		super(properties.stacksTo(1));
	}

	public static boolean isCamera(final ItemStack stack) {
		return stack.getItem() instanceof SnapshotCameraItem;
	}

	// Accessors for the held snapshot; a stack that is not a camera holds none.

	@Nullable
	public static CapturedSubLevel capture(final ItemStack stack) {
		if (!isCamera(stack)) {
			return null;
		}
		final CapturedSubLevel captured = stack.get(CysaTecDataComponents.CAPTURED_SUB_LEVEL.get());
		// A component with zero template bytes counts as nothing held, so it shows the empty
		// tooltip and no glint.
		return captured == null || captured.isEmpty() ? null : captured;
	}

	public static boolean isLoaded(final ItemStack stack) {
		return capture(stack) != null;
	}

	/**
	 * Unlike capture, this does not check that the stack is a camera before writing the component.
	 */
	public static void load(final ItemStack stack, final CapturedSubLevel captured) {
		stack.set(CysaTecDataComponents.CAPTURED_SUB_LEVEL.get(), captured);
	}

	/** Removes the held snapshot. */
	public static void clear(final ItemStack stack) {
		stack.remove(CysaTecDataComponents.CAPTURED_SUB_LEVEL.get());
	}

	@Override
	public void appendHoverText(
		final ItemStack stack,
		final TooltipContext context,
		final List<Component> tooltip,
		final TooltipFlag flag
	) {
		final CapturedSubLevel captured = capture(stack);
		if (captured == null) {
			tooltip.add(Component.translatable("cysatec.snapshot_camera.empty")
				.withStyle(ChatFormatting.DARK_GRAY));
			return;
		}

		// Details come from the same snapshot capture returned, so name, identity and size
		// describe one consistent value.
		tooltip.add(
			Component.translatable("cysatec.snapshot_camera.holding", captured.details().label())
				.withStyle(ChatFormatting.GRAY)
		);
		tooltip.add(
			Component.translatable("cysatec.snapshot_camera.size",
				captured.size().getX(), captured.size().getY(), captured.size().getZ())
				.withStyle(ChatFormatting.DARK_GRAY)
		);
	}

	@Override
	public boolean isFoil(final ItemStack stack) {
		// A loaded camera glints.
		return isLoaded(stack);
	}
}
