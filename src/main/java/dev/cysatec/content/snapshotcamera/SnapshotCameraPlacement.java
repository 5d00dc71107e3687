package dev.cysatec.content.snapshotcamera;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.cysatec.CysaTec;
import dev.cysatec.content.hiddenlink.HiddenLinkSchematics;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;

/**
 * Sets a camera's snapshot down in the world: the template is placed as
 * blocks, those blocks are assembled into a new sub-level, and the camera is
 * emptied.
 */
public final class SnapshotCameraPlacement {
	private SnapshotCameraPlacement() {
	}

	/**
	 * Furthest distance from the player's eyes to the anchor's centre at which
	 * a snapshot may be placed.
	 */
	public static final double RANGE = 128.0;

	/**
	 * Places the camera's snapshot.
	 *
	 * @param anchor   Where the template is placed.
	 * @param rotation The rotation applied to the template.
	 * @return Whether the snapshot was placed. If not, the camera keeps it, unless its blocks
	 *         were set down but could not be assembled.
	 */
	public static boolean place(
		final ServerPlayer player,
		final ItemStack camera,
		final BlockPos anchor,
		final Rotation rotation
	) {
		final CapturedSubLevel captured = SnapshotCameraItem.capture(camera);
		if (captured == null) {
			// An empty camera, or a level without a server container, is refused with no message.
			return false;
		}

		final ServerLevel level = player.serverLevel();
		if (!(SubLevelContainer.getContainer(level) instanceof ServerSubLevelContainer container)) {
			return false;
		}

		// Squared distances avoid a square root: 128 × 128 = 16384 blocks squared.
		if (anchor.distToCenterSqr(player.getEyePosition()) > RANGE * RANGE) {
			return refuse(player, "out_of_range");
		}

		final StructureTemplate template =
			captured.load(level.registryAccess().lookupOrThrow(Registries.BLOCK));
		if (template == null) {
			return refuse(player, "unreadable");
		}

		final StructurePlaceSettings settings =
			new StructurePlaceSettings().setRotation(rotation).setIgnoreEntities(false);
		// The bounds use the same rotation settings as placement, so the checks cover exactly
		// where blocks will land.
		final BoundingBox region = template.getBoundingBox(settings, anchor);

		// Every check before placement leaves the world and the camera unchanged when it refuses.
		if (!isLoaded(level, region)) {
			return refuse(player, "unloaded");
		}

		// The region must be free of solid blocks and of existing sub-levels.
		if (isObstructed(level, region) || overlapsVehicle(container, region)) {
			return refuse(player, "obstructed");
		}

		// UPDATE_CLIENTS sends the changes to clients without neighbour updates. On false the
		// camera keeps its snapshot.
		if (!template.placeInWorld(level, anchor, anchor, settings, level.getRandom(), Block.UPDATE_CLIENTS)) {
			return refuse(player, "unreadable");
		}

		// Runs after the blocks exist; the predicate accepts every record.
		HiddenLinkSchematics.place(
			level,
			HiddenLinkSchematics.carried(level, template, settings, anchor),
			record -> true
		);

		// BoundingBox maxima are inclusive, so min to max spans every placed block.
		final BlockPos min = new BlockPos(region.minX(), region.minY(), region.minZ());
		final BlockPos max = new BlockPos(region.maxX(), region.maxY(), region.maxZ());
		final BoundingBox3i bounds =
			new BoundingBox3i(min.getX(), min.getY(), min.getZ(), max.getX(), max.getY(), max.getZ());

		// Every non-air block in the placed region goes into the new sub-level.
		final List<BlockPos> blocks = new ArrayList<>();
		for (final BlockPos pos : BlockPos.betweenClosed(min, max)) {
			if (!level.getBlockState(pos).isAir()) {
				// betweenClosed reuses one mutable position, so each kept position must be copied.
				blocks.add(pos.immutable());
			}
		}
		// Reached when the template placed nothing but air.
		if (blocks.isEmpty()) {
			return refuse(player, "empty");
		}

		final ServerSubLevel subLevel = SubLevelAssemblyHelper.assembleBlocks(level, min, blocks, bounds);
		if (subLevel == null) {
			// The blocks are already in the world, so the snapshot is spent all the same.
			SnapshotCameraItem.clear(camera);
			return refuse(player, "assembly_failed");
		}
		// A blank stored name leaves the sub-level's own name in place.
		if (!captured.name().isBlank()) {
			subLevel.setName(captured.name());
		}

		// The snapshot is used up; the camera may capture again.
		SnapshotCameraItem.clear(camera);
		CysaTec.LOGGER.debug("{} set a snapshot down at {} as sub-level {}",
			player.getGameProfile().getName(), min, subLevel.getUniqueId());
		return true;
	}

	/** Whether every chunk the region touches is loaded. */
	private static boolean isLoaded(final ServerLevel level, final BoundingBox region) {
		// blockToSectionCoord divides by 16 rounding down; blocks -1 to 16 span chunks -1 to 1.
		for (int x = SectionPos.blockToSectionCoord(region.minX());
			 x <= SectionPos.blockToSectionCoord(region.maxX());
			 x++) {
			for (int z = SectionPos.blockToSectionCoord(region.minZ());
				 z <= SectionPos.blockToSectionCoord(region.maxZ());
				 z++) {
				if (!level.hasChunk(x, z)) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean isObstructed(final ServerLevel level, final BoundingBox region) {
		for (final BlockPos pos : BlockPos.betweenClosed(
			region.minX(), region.minY(), region.minZ(),
			region.maxX(), region.maxY(), region.maxZ()
		)) {
			final BlockState state = level.getBlockState(pos);
			// Air and replaceable blocks do not obstruct.
			if (!state.isAir() && !state.canBeReplaced()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the region touches a chunk inside the sub-level container's
	 * bounds or intersects an existing sub-level.
	 */
	private static boolean overlapsVehicle(final ServerSubLevelContainer container, final BoundingBox region) {
		for (int x = SectionPos.blockToSectionCoord(region.minX());
			 x <= SectionPos.blockToSectionCoord(region.maxX());
			 x++) {
			for (int z = SectionPos.blockToSectionCoord(region.minZ());
				 z <= SectionPos.blockToSectionCoord(region.maxZ());
				 z++) {
				// Any chunk inside the container's bounds is refused, even where no sub-level
				// sits.
				if (container.inBounds(new ChunkPos(x, z))) {
					return true;
				}
			}
		}

		// Block maxima are inclusive but AABB edges are not. One block at 0 becomes the box 0 to
		// 1.
		final AABB box = new AABB(
			region.minX(), region.minY(), region.minZ(),
			region.maxX() + 1.0, region.maxY() + 1.0, region.maxZ() + 1.0
		);
		for (final ServerSubLevel subLevel : container.getAllSubLevels()) {
			// Null and removed entries may appear in the list and are skipped.
			if (subLevel != null && !subLevel.isRemoved() && box.intersects(subLevel.boundingBox().toMojang())) {
				return true;
			}
		}
		return false;
	}

	/** Tells the player why placement or capture failed, with a sound, and returns false. */
	static boolean refuse(final ServerPlayer player, final String reason) {
		// true shows the message above the hotbar rather than in chat.
		player.displayClientMessage(
			Component.translatable("cysatec.snapshot_camera.refused." + reason)
				.withStyle(ChatFormatting.RED),
			true
		);
		player.playNotifySound(SoundEvents.NOTE_BLOCK_DIDGERIDOO.value(), SoundSource.PLAYERS, 1.0F, 0.5F);
		return false;
	}
}
