package dev.cysatec.content.snapshotcamera;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;
import dev.cysatec.CysaTec;
import dev.cysatec.CysaTecConfig;
import dev.cysatec.content.hiddenlink.HiddenLinkSchematics;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Takes a sub-level into a camera: its plot's blocks and entities are saved as a
 * structure template, its hidden links go with them, and the sub-level itself is
 * taken out of the world.
 */
public final class SnapshotCameraCapture {
	private SnapshotCameraCapture() {
	}

	/**
	 * Captures a sub-level into the camera. An empty camera is needed, and the
	 * sub-level must lie within {@link SnapshotCameraPlacement#RANGE} of the
	 * player's eyes.
	 */
	public static void capture(final ServerPlayer player, final ItemStack camera, final UUID subLevel) {
		// A camera that already holds a snapshot must place it before it can capture again.
		if (!SnapshotCameraItem.isCamera(camera) || SnapshotCameraItem.isLoaded(camera)) {
			return;
		}

		final ServerLevel level = player.serverLevel();
		final ServerSubLevel target = find(level, subLevel);
		// The sub-level may have gone between framing and the payload's arrival; nothing is said.
		if (target == null) {
			return;
		}

		// The same reach as placing, measured to the nearest point of the sub-level's box.
		if (target.boundingBox().toMojang().distanceToSqr(player.getEyePosition())
			> SnapshotCameraPlacement.RANGE * SnapshotCameraPlacement.RANGE) {
			SnapshotCameraPlacement.refuse(player, "out_of_range");
			return;
		}

		final ServerLevelPlot plot = target.getPlot();
		// Checked before the contraptions are put down, so a refusal changes nothing.
		if (!fits(player, size(plot.getBoundingBox()))) {
			return;
		}

		// Contraptions are put back as blocks first, so the photo holds them. Their blocks can
		// reach past the plot's earlier bounds, so the bounds are read and checked again.
		SnapshotContraptions.putDown(level, plot);
		final BoundingBox3ic box = plot.getBoundingBox();
		final Vec3i size = size(box);
		if (!fits(player, size)) {
			return;
		}

		final BlockPos origin = new BlockPos(box.minX(), box.minY(), box.minZ());
		final StructureTemplate template = new StructureTemplate();
		// Air is left out, so placing the snapshot later does not clear what is around it.
		template.fillFromWorld(level, origin, size, true, Blocks.AIR);
		final CompoundTag saved = template.save(new CompoundTag());
		// The links are stored relative to the same corner the template starts at. A link sits on
		// its host's face, so those on the outer faces lie one block outside the blocks' box.
		HiddenLinkSchematics.write(level, new AABB(
			origin.getX(), origin.getY(), origin.getZ(),
			origin.getX() + size.getX(), origin.getY() + size.getY(), origin.getZ() + size.getZ()
		).inflate(1), origin, saved);

		// The size stored is the template's own, which is what projection and placement read back.
		final CapturedSubLevel captured = CapturedSubLevel.of(
			target.getUniqueId(), name(target), template.getSize(), target.getMassTracker().getMass(), saved
		);
		SnapshotCameraItem.load(camera, captured);

		// The camera now carries the sub-level, so it leaves the world: its blocks and the entities
		// the template took go first, then the sub-level itself.
		clear(level, origin, size);
		target.markRemoved();
		CysaTec.LOGGER.debug("{} captured sub-level {} ({}) into a camera",
			player.getGameProfile().getName(), target.getUniqueId(), captured);
	}

	/**
	 * The details of a live sub-level, measured as a capture would store them.
	 * Null if it is unknown, removed or has no blocks.
	 */
	@Nullable
	public static SubLevelDetails describe(final ServerLevel level, final UUID subLevel) {
		final ServerSubLevel target = find(level, subLevel);
		if (target == null) {
			return null;
		}
		final Vec3i size = size(target.getPlot().getBoundingBox());
		if (size == null) {
			return null;
		}
		return new SubLevelDetails(target.getUniqueId(), name(target), size, target.getMassTracker().getMass());
	}

	/**
	 * Empties the captured region. Block entities are removed before their blocks, so nothing
	 * drops: the camera holds the contents now.
	 */
	private static void clear(final ServerLevel level, final BlockPos origin, final Vec3i size) {
		final BlockPos far = origin.offset(size.getX() - 1, size.getY() - 1, size.getZ() - 1);
		for (final Entity entity : level.getEntitiesOfClass(Entity.class, new AABB(
			origin.getX(), origin.getY(), origin.getZ(), far.getX() + 1.0, far.getY() + 1.0, far.getZ() + 1.0
		))) {
			// Players are never part of a template, so they stay.
			if (!(entity instanceof Player)) {
				entity.discard();
			}
		}
		for (final BlockPos pos : BlockPos.betweenClosed(origin, far)) {
			if (level.getBlockState(pos).isAir()) {
				continue;
			}
			level.removeBlockEntity(pos);
			// Moved-by-piston, so blocks that would act on their own removal do not.
			level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_MOVE_BY_PISTON);
		}
	}

	@Nullable
	private static ServerSubLevel find(final ServerLevel level, final UUID subLevel) {
		if (!(SubLevelContainer.getContainer(level) instanceof ServerSubLevelContainer container)) {
			return null;
		}
		return container.getSubLevel(subLevel) instanceof ServerSubLevel found && !found.isRemoved() ? found : null;
	}

	/** The plot's size in blocks; null for a missing or empty box. Maxima are inclusive. */
	@Nullable
	private static Vec3i size(@Nullable final BoundingBox3ic box) {
		if (box == null) {
			return null;
		}
		final int x = box.maxX() - box.minX() + 1;
		final int y = box.maxY() - box.minY() + 1;
		final int z = box.maxZ() - box.minZ() + 1;
		return x <= 0 || y <= 0 || z <= 0 ? null : new Vec3i(x, y, z);
	}

	/** Whether a capture of this size may be taken; if not, the player is told why. */
	private static boolean fits(final ServerPlayer player, @Nullable final Vec3i size) {
		if (size == null) {
			SnapshotCameraPlacement.refuse(player, "empty");
			return false;
		}
		// Long arithmetic, so a huge plot cannot overflow past the limit.
		if ((long) size.getX() * size.getY() * size.getZ() > CysaTecConfig.snapshotCameraMaxVolume()) {
			SnapshotCameraPlacement.refuse(player, "too_large");
			return false;
		}
		return true;
	}

	/** The sub-level's name, blank when it has none. */
	private static String name(final ServerSubLevel subLevel) {
		final String name = subLevel.getName();
		return name == null ? "" : name;
	}
}
