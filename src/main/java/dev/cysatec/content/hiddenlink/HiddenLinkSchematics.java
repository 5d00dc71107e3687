package dev.cysatec.content.hiddenlink;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;
import com.simibubi.create.content.schematics.SchematicItem;
import com.simibubi.create.content.schematics.requirement.ItemRequirement;

import dev.cysatec.CysaTec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Carries hidden links through Create schematics: saving a region writes its links into the
 * schematic data, and printing a schematic puts them back in place.
 */
public final class HiddenLinkSchematics {

    /** The key the hidden links are stored under in schematic data. */
    public static final String TAG_KEY = "cysatec:hidden_links";

    private HiddenLinkSchematics() {}

    // --- saving a schematic ---------------------------------------------------------------------

    /**
     * Records the hidden links inside {@code region} into {@code data}.
     * <p>
     * Positions are stored relative to the region's corner, and the {@link HiddenLinkRecord#signal}
     * is cleared.
     * </p>
     */
    public static void write(final Level level, final AABB region, final CompoundTag data) {
        write(level, region, BlockPos.containing(region.minX, region.minY, region.minZ), data);
    }

    /** As {@link #write(Level, AABB, CompoundTag)}, with positions stored relative to {@code origin}. */
    public static void write(final Level level, final AABB region, final BlockPos origin, final CompoundTag data) {
        // BlockPos.containing floors. The far corner steps back one block, so a region spanning x
        // 0.0 to 16.0 covers blocks 0 through 15.
        final BlockPos near = BlockPos.containing(region.minX, region.minY, region.minZ);
        final BlockPos far = BlockPos.containing(region.maxX, region.maxY, region.maxZ).offset(-1, -1, -1);

        final List<HiddenLinkRecord> found = HiddenLinkStore.recordsIn(level, BoundingBox.fromCorners(near, far));
        // Without links, data is left untouched and no tag is written.
        if (found.isEmpty()) { return; }

        final RegistryOps<Tag> ops = level.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        final ListTag list = new ListTag();

        for (final HiddenLinkRecord record : found) {
            // For example, a link at (105, 64, 210) with origin (100, 60, 200) is stored at (5, 4,
            // 10). The signal is cleared so a printed receiver starts at 0.
            final HiddenLinkRecord relative = record.withPos(record.pos().subtract(origin), record.facing()).withSignal(0);
            // A record that fails to encode is logged and left out; the rest are still saved.
            HiddenLinkRecord.CODEC.encodeStart(ops, relative)
                .resultOrPartial(error -> CysaTec.LOGGER.error(
                    "Leaving the hidden link at {} out of a schematic: {}", record.pos(), error
                ))
                .ifPresent(list::add);
        }

        // If every record failed to encode, no tag is written either.
        if (list.isEmpty()) { return; }

        data.put(TAG_KEY, list);
        CysaTec.LOGGER.debug("Saved {} hidden link(s) with the schematic of the region at {}", list.size(), origin);
    }

    /**
     * The links stored in {@code data}, or {@code null} when there are none.
     */
    @Nullable
    public static ListTag read(final CompoundTag data) {
        // A missing key or a non-list tag yields null. getList with TAG_COMPOUND yields an empty
        // list when the elements are not compounds.
        if (!data.contains(TAG_KEY, Tag.TAG_LIST)) { return null; }
        final ListTag list = data.getList(TAG_KEY, Tag.TAG_COMPOUND);
        return list.isEmpty() ? null : list;
    }

    // --- printing a schematic -------------------------------------------------------------------

    /**
     * The links a blueprint carries, translated out of the schematic's relative space and into the
     * world.
     *
     * @param level the world the schematic is printed into
     * @param blueprint the blueprint that may carry them
     * @return the carried links, empty when the blueprint has no anchor or carries none
     */
    public static List<HiddenLinkRecord> carried(final Level level, final ItemStack blueprint) {
        final BlockPos anchor = blueprint.get(AllDataComponents.SCHEMATIC_ANCHOR);
        // A blueprint without an anchor yields nothing.
        if (anchor == null) { return List.of(); }
        return carried(level, SchematicItem.loadSchematic(level, blueprint), SchematicItem.getSettings(blueprint, false), anchor);
    }

    /** @see #carried(Level, ItemStack) */
    public static List<HiddenLinkRecord> carried(
        final Level level,
        final StructureTemplate template,
        final StructurePlaceSettings settings,
        final BlockPos anchor
    ) {
        // The cast requires every template passed in to implement HiddenLinkTemplate.
        final ListTag list = ((HiddenLinkTemplate) template).cysatec$hiddenLinks();
        if (list == null) { return List.of(); }

        final RegistryOps<Tag> ops = level.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        final List<HiddenLinkRecord> records = new ArrayList<>(list.size());

        for (int i = 0; i < list.size(); i++) {
            // Unreadable entries are logged and skipped; the readable ones are still returned.
            HiddenLinkRecord.CODEC.parse(ops, list.getCompound(i))
                .resultOrPartial(error -> CysaTec.LOGGER.error(
                    "Skipping an unreadable hidden link in a schematic: {}", error
                ))
                .ifPresent(record -> records.add(transformed(record, settings, anchor)));
        }

        return records;
    }

    private static HiddenLinkRecord transformed(
        final HiddenLinkRecord record,
        final StructurePlaceSettings settings,
        final BlockPos anchor
    ) {
        // The stored relative position goes through the template's mirror and rotation, then is
        // offset by the anchor into world space.
        final BlockPos pos = StructureTemplate.calculateRelativePosition(settings, record.pos()).offset(anchor);
        // The mirror is applied before the rotation, the same order used for the position.
        final Direction facing = settings.getRotation().rotate(settings.getMirror().mirror(record.facing()));
        // The signal is cleared again, even for entries already stored as 0.
        return record.withPos(pos, facing).withSignal(0);
    }

    /**
     * What a hidden link costs to print: one redstone link.
     */
    public static ItemRequirement requirement() {
        // One default-state redstone link block, with no block entity data.
        return ItemRequirement.of(AllBlocks.REDSTONE_LINK.getDefaultState(), null);
    }

    /**
     * Whether the stored link is not yet in place.
     * <p>
     * A link counts as present when one with the same facing, the same direction and the same
     * frequencies is at its position. Unloaded positions always count as missing.
     * </p>
     */
    public static boolean isMissing(final Level level, final HiddenLinkRecord record) {
        // An unloaded position cannot be checked, so it counts as missing; place then skips it.
        if (!level.isLoaded(record.pos())) { return true; }

        for (final HiddenLinkRecord existing : HiddenLinkStore.recordsAt(level, record.pos())) {
            // slot and data are not compared. Frequencies are compared through Frequency.of, the
            // same form the network keys use.
            if (existing.facing() == record.facing()
                && existing.receiver() == record.receiver()
                && RedstoneLinkNetworkHandler.Frequency.of(existing.first()).equals(RedstoneLinkNetworkHandler.Frequency.of(record.first()))
                && RedstoneLinkNetworkHandler.Frequency.of(existing.second()).equals(RedstoneLinkNetworkHandler.Frequency.of(record.second()))
            ) {
                return false;
            }
        }

        return true;
    }

    /**
     * Puts the missing links back and reports how many it placed.
     * <p>
     * Each missing record in a loaded position is handed to {@code pay}; a record it refuses is
     * left out.
     * </p>
     */
    public static int place(
        final Level level,
        final List<HiddenLinkRecord> records,
        final Predicate<HiddenLinkRecord> pay
    ) {
        int placed = 0;
        int skipped = 0;

        for (final HiddenLinkRecord record : records) {
            // Links already present count as neither placed nor skipped.
            if (!isMissing(level, record)) { continue; }

            // Missing only because unloaded: counted as skipped, and pay is never called.
            if (!level.isLoaded(record.pos())) {
                skipped++;
                continue;
            }

            // pay runs before the store is asked; only records it accepts reach the store.
            if (!pay.test(record)) {
                skipped++;
                continue;
            }

            // Register the record the store returns, not the one passed in.
            final HiddenLinkRecord filed = HiddenLinkStore.add(level, record);
            if (filed == null) {
                // The store did not take the record.
                skipped++;
                continue;
            }

            HiddenLinkStore.register(level, filed);
            placed++;
        }

        // Stay quiet when nothing was missing.
        if (placed > 0 || skipped > 0) {
            CysaTec.LOGGER.debug(
                "A schematic printed {} hidden link(s) in {} and skipped {}",
                placed, level.dimension().location(), skipped
            );
        }

        // The skipped count is only logged, never returned.
        return placed;
    }

}
