package dev.cysatec.content.hiddenlink;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;
import com.simibubi.create.foundation.blockEntity.SyncedBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.cysatec.CysaTec;
import dev.cysatec.registry.CysaTecAttachments;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.UnaryOperator;

import net.createmod.catnip.data.Couple;
import net.createmod.catnip.data.WorldAttached;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.EmptyLevelChunk;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Storage and network registration for hidden links.
 *
 * <p>Records are kept as a chunk attachment ({@link HiddenLinks}); the ones currently taking part in Create's
 * redstone link network are additionally held as live {@link HiddenLink} behaviours in a per-level index.
 *
 * State is per {@link Level}.
 */
public final class HiddenLinkStore {
    /** The live behaviours of each level, keyed by packed block position. */
    private static final WorldAttached<Long2ObjectMap<List<HiddenLink>>> INDEX =
        new WorldAttached<>(level -> new Long2ObjectOpenHashMap<>());
    /** Count of live links across all levels, so signal lookups can bail out cheaply. */
    private static volatile int liveLinks;

    private HiddenLinkStore() {}

    // ── lookup ──────────────────────────────────────────────────────────────────

    /**
     * The strongest signal the live hidden receivers at {@code pos} facing {@code direction} are putting out.
     */
    public static int signalAt(BlockGetter getter, BlockPos pos, Direction direction) {
        // liveLinks counts live links in every level, so zero means no level has one and the map
        // lookup is skipped. Only a Level has an index; any other BlockGetter reads as no signal.
        if (liveLinks == 0 || !(getter instanceof Level level))
            return 0;
        Long2ObjectMap<List<HiddenLink>> index = INDEX.get(level);
        if (index.isEmpty())
            return 0;
        List<HiddenLink> here = index.get(pos.asLong());
        if (here == null)
            return 0;
        int signal = 0;
        for (HiddenLink link : here) {
            HiddenLinkRecord record = link.getRecord();
            // Transmitters and receivers facing another way add nothing. The result is the
            // strongest matching signal, or 0 if none match.
            if (!record.receiver() || direction != record.facing())
                continue;
            signal = Math.max(signal, record.signal());
        }
        return signal;
    }

    /** Every hidden link record stored at one block. */
    public static List<HiddenLinkRecord> recordsAt(Level level, BlockPos pos) {
        // A chunk without the attachment gives an empty list.
        HiddenLinks links = existingLinks(level, pos);
        return links == null ? List.of() : links.at(pos);
    }

    /** The most recently stored link at {@code pos} with the given facing, if any. */
    @Nullable
    public static HiddenLinkRecord recordAt(Level level, BlockPos pos, Direction facing) {
        // Walks from the end because new slots are appended. When several records share this
        // facing, the most recently stored one wins.
        List<HiddenLinkRecord> at = recordsAt(level, pos);
        for (int i = at.size() - 1; i >= 0; i--)
            if (at.get(i).facing() == facing)
                return at.get(i);
        return null;
    }

    /** Whether a hidden link with the given facing is stored at the block. */
    public static boolean isHidden(Level level, BlockPos pos, Direction facing) {
        return recordAt(level, pos, facing) != null;
    }

    /** Every hidden link inside the box, read from the chunks (server) or the client's copy (client). */
    public static List<HiddenLinkRecord> recordsIn(Level level, BoundingBox box) {
        List<HiddenLinkRecord> found = new ArrayList<>();
        // A chunk coordinate is the block coordinate shifted right by 4. For example, x from -1 to
        // 31 covers chunks -1, 0 and 1. The box test below drops records in those chunks that lie
        // outside the box.
        int minChunkX = SectionPos.blockToSectionCoord(box.minX());
        int maxChunkX = SectionPos.blockToSectionCoord(box.maxX());
        int minChunkZ = SectionPos.blockToSectionCoord(box.minZ());
        int maxChunkZ = SectionPos.blockToSectionCoord(box.maxZ());
        for (int cx = minChunkX; cx <= maxChunkX; cx++)
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                for (HiddenLinkRecord record : chunkRecords(level, cx, cz))
                    if (box.isInside(record.pos()))
                        found.add(record);
            }
        return found;
    }

    /** On the client the records come from the synced copy; on the server from the loaded chunk, if any. */
    private static Collection<HiddenLinkRecord> chunkRecords(Level level, int chunkX, int chunkZ) {
        if (level.isClientSide)
            return HiddenLinkClientStore.at(chunkX, chunkZ);
        // Passing false neither loads nor generates the chunk, so an unloaded chunk contributes no
        // records.
        ChunkAccess chunk = level.getChunk(chunkX, chunkZ, ChunkStatus.FULL, false);
        if (chunk == null)
            return List.of();
        HiddenLinks links = chunk.getExistingDataOrNull(CysaTecAttachments.HIDDEN_LINKS);
        return links == null ? List.of() : links.all();
    }

    /** May be null; reads without creating an attachment on the chunk. */
    private static HiddenLinks existingLinks(Level level, BlockPos pos) {
        // getChunkAt loads the chunk if it is not loaded, unlike chunkRecords, which only reads
        // loaded chunks.
        return level.getChunkAt(pos).getExistingDataOrNull(CysaTecAttachments.HIDDEN_LINKS);
    }

    // ── storage ─────────────────────────────────────────────────────────────────

    /**
     * The chunk a link at {@code pos} is stored in.
     *
     * <p>If the level hands back an {@link EmptyLevelChunk}, a position inside a Sable sub-level's bounds gets
     * its plot chunk created; anywhere else there is nothing to write into.
     *
     * @return the chunk to write into, or {@code null} when there is nowhere to write it
     */
    @Nullable
    private static LevelChunk chunkToWrite(Level level, BlockPos pos) {
        LevelChunk chunk = level.getChunkAt(pos);
        if (!(chunk instanceof EmptyLevelChunk))
            return chunk;
        if (!(level instanceof ServerLevel serverLevel))
            return null;
        ServerSubLevelContainer container = SubLevelContainer.getContainer(serverLevel);
        ChunkPos chunkPos = new ChunkPos(pos);
        if (container == null || !container.inBounds(chunkPos))
            return null;
        LevelPlot plot = container.getPlot(chunkPos);
        if (plot == null)
            return null;
        // The plot chunk is created only when the container has no holder for it yet, so an
        // existing chunk is not replaced.
        if (container.getChunkHolder(chunkPos) == null)
            plot.newEmptyChunk(chunkPos);
        LevelChunk made = container.getChunk(chunkPos);
        // If the plot still yields an empty chunk, there is nowhere to write.
        return made instanceof EmptyLevelChunk ? null : made;
    }

    /**
     * Store a record in a free slot at its position and tell clients, without adding it to the network.
     *
     * @return the stored record with its slot, or {@code null} if there was no chunk to store it in
     */
    @Nullable
    public static HiddenLinkRecord add(Level level, HiddenLinkRecord record) {
        // The record is only logged and not stored; the caller gets null.
        LevelChunk chunk = chunkToWrite(level, record.pos());
        if (chunk == null) {
            refuse(level, record.pos());
            return null;
        }
        HiddenLinks links = chunk.getData(CysaTecAttachments.HIDDEN_LINKS);
        HiddenLinkRecord filed = record.withSlot(links.freeSlot(record.pos()));
        links.put(filed);
        // Marks the chunk so the attachment is written on its next save.
        chunk.setUnsaved(true);
        broadcast(level, HiddenLinkSyncPayload.added(filed));
        return filed;
    }

    /**
     * Overwrite a stored record in its own slot without telling clients, and update the live link holding it.
     */
    public static void saveQuietly(Level level, HiddenLinkRecord record) {
        // The record keeps its own slot; if that slot is not yet stored at the position, put
        // appends it.
        LevelChunk chunk = chunkToWrite(level, record.pos());
        if (chunk == null) {
            refuse(level, record.pos());
            return;
        }
        HiddenLinks links = chunk.getData(CysaTecAttachments.HIDDEN_LINKS);
        links.put(record);
        chunk.setUnsaved(true);
        // Updating the live link lets signalAt see the new signal without re-registering. Clients
        // are not told, so their copy keeps the old record.
        HiddenLink live = live(level, record.key());
        if (live != null)
            live.setRecord(record);
    }

    /** Log a link that could not be stored rather than losing it silently. */
    private static void refuse(Level level, BlockPos pos) {
        CysaTec.LOGGER.error(
            "Not saving the hidden link at {}: {} has no chunk there to keep it in", pos,
            level.dimension().location());
    }

    /** Remove a record from storage and tell clients. */
    private static void forget(Level level, HiddenLinkKey key) {
        LevelChunk chunk = level.getChunkAt(key.pos());
        HiddenLinks links = chunk.getExistingDataOrNull(CysaTecAttachments.HIDDEN_LINKS);
        // Clients are told only when a record was actually removed.
        if (links != null && links.remove(key) != null) {
            chunk.setUnsaved(true);
            broadcast(level, HiddenLinkSyncPayload.removed(key));
        }
    }

    // ── network ─────────────────────────────────────────────────────────────────

    /**
     * Add a live link for the record to Create's redstone link network, replacing any live link in the same slot.
     */
    public static void register(Level level, HiddenLinkRecord record) {
        // Unregistering first keeps at most one live link per slot, so neither the index nor
        // liveLinks counts the same key twice.
        unregister(level, record.key());

        Long2ObjectMap<List<HiddenLink>> index = INDEX.get(level);
        long packed = record.pos().asLong();
        List<HiddenLink> in = index.get(packed);
        if (in == null) {
            in = new ArrayList<>(1);
            index.put(packed, in);
        }
        HiddenLink link = new HiddenLink(level, record);
        in.add(link);
        liveLinks++;
        Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(level, link);
        CysaTec.LOGGER.debug(
            "Hidden link at {} slot {} joined the network in {} ({} live)", record.pos(), record.slot(),
            level.dimension().location(), liveLinks);
    }

    /**
     * Takes the live link in the key's slot out of the network; does nothing when none is live
     * there.
     */
    public static void unregister(Level level, HiddenLinkKey key) {
        Long2ObjectMap<List<HiddenLink>> index = INDEX.get(level);
        long packed = key.pos().asLong();
        List<HiddenLink> in = index.get(packed);
        if (in == null)
            return;
        for (int i = 0; i < in.size(); i++) {
            if (in.get(i).getRecord().slot() != key.slot())
                continue;
            // Only the first live link in the slot is removed; register keeps there from being
            // more than one.
            HiddenLink gone = in.remove(i);
            // Empty lists are dropped so the index holds only positions with live links.
            if (in.isEmpty())
                index.remove(packed);
            // Paired with the increment in register; every removal from the index lowers the count
            // once.
            liveLinks--;
            gone.kill();
            Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(level, gone);
            return;
        }
    }

    /** The live link for a key, if it is in the network. */
    @Nullable
    private static HiddenLink live(Level level, HiddenLinkKey key) {
        List<HiddenLink> in = INDEX.get(level).get(key.pos().asLong());
        if (in == null)
            return null;
        for (HiddenLink link : in)
            if (link.getRecord().slot() == key.slot())
                return link;
        return null;
    }

    /**
     * Take the links stored on an unloading chunk out of the network and tell clients they are gone.
     */
    public static void unloadChunk(Level level, ChunkAccess chunk) {
        HiddenLinks links = chunk.getExistingDataOrNull(CysaTecAttachments.HIDDEN_LINKS);
        if (links == null || links.isEmpty())
            return;
        List<HiddenLinkKey> gone = new ArrayList<>();
        // The records stay stored on the chunk; only the live links and the clients' copies are
        // dropped.
        for (HiddenLinkRecord record : new ArrayList<>(links.all())) {
            unregister(level, record.key());
            gone.add(record.key());
        }
        // Sent as one payload. links is non-empty here, so gone is never empty.
        broadcast(level, HiddenLinkSyncPayload.removedAll(gone));
        CysaTec.LOGGER.debug("Chunk {} of {} unloaded, taking {} hidden link(s) out of the network",
            chunk.getPos(), level.dimension().location(), gone.size());
    }

    /** Every record currently live in the network of this level. */
    public static List<HiddenLinkRecord> loadedRecords(Level level) {
        Long2ObjectMap<List<HiddenLink>> index = INDEX.get(level);
        // Sized by the number of positions, which is a lower bound when several links share one.
        List<HiddenLinkRecord> records = new ArrayList<>(index.size());
        for (List<HiddenLink> in : index.values())
            for (HiddenLink link : in)
                records.add(link.getRecord());
        return records;
    }

    // ── the wire ────────────────────────────────────────────────────────────────

    public static void broadcast(Level level, HiddenLinkSyncPayload payload) {
        // Does nothing on the client.
        if (level instanceof ServerLevel serverLevel)
            PacketDistributor.sendToPlayersInDimension(serverLevel, payload);
    }

    // ── hiding and unhiding ─────────────────────────────────────────────────────

    /**
     * Turn a placed redstone link into a hidden one: store its data, remove the block and add the hidden
     * link to the network.
     */
    public static boolean hide(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof RedstoneLinkBlock))
            return false;
        LinkBehaviour behaviour = BlockEntityBehaviour.get(level, pos, LinkBehaviour.TYPE);
        BlockEntity be = level.getBlockEntity(pos);
        if (behaviour == null || be == null)
            return false;
        // Only when there is somewhere to store it, so the block is not removed for nothing.
        if (chunkToWrite(level, pos) == null)
            return false;

        Couple<RedstoneLinkNetworkHandler.Frequency> key = behaviour.getNetworkKey();
        Direction facing = state.getValue(DirectionalBlock.FACING);
        // The block entity is saved here because after the block is removed there is nothing left
        // to read.
        CompoundTag data = be.saveWithoutMetadata(level.registryAccess());

        // Slot 0 is a placeholder; add replaces it with the lowest free slot at the position. The
        // frequency stacks are copied so the record does not share them with the block entity
        // being removed.
        HiddenLinkRecord record = new HiddenLinkRecord(
            pos.immutable(), 0, facing, true,
            key.getFirst().getStack().copy(), key.getSecond().getStack().copy(), 0, data);

        // The real block leaves the world before the hidden record is stored and registered.
        level.removeBlock(pos, false);

        HiddenLinkRecord filed = add(level, record);
        if (filed == null)   // no chunk to hold it; the block is already gone
            return false;
        register(level, filed);
        // let the neighbours re-read their signal now that the block is gone
        level.updateNeighborsAt(pos, Blocks.AIR);
        CysaTec.LOGGER.debug("Hid a link at {} ({}) in slot {}, filed on chunk {} of {}",
            pos, facing, filed.slot(), new ChunkPos(pos), level.dimension().location());
        return true;
    }

    /**
     * Put a hidden link back in the world as a redstone link block with its stored data.
     *
     * <p>Refused while something that cannot be replaced occupies the block.
     */
    public static boolean unhide(Level level, BlockPos pos, Direction facing) {
        HiddenLinkRecord record = recordAt(level, pos, facing);
        if (record == null)
            return false;
        BlockState occupying = level.getBlockState(pos);
        // Air or a replaceable block such as grass is overwritten; anything else refuses the
        // unhide.
        if (!occupying.isAir() && !occupying.canBeReplaced())
            return false;

        // The hidden link leaves the network and storage before the block is placed, so the two
        // never both signal.
        unregister(level, record.key());
        forget(level, record.key());

        BlockState restored = AllBlocks.REDSTONE_LINK.getDefaultState()
            .setValue(DirectionalBlock.FACING, record.facing())
            .setValue(RedstoneLinkBlock.RECEIVER, record.receiver());
        level.setBlock(pos, restored, Block.UPDATE_ALL);
        BlockEntity be = level.getBlockEntity(pos);
        // With empty data the block keeps its default state.
        if (be != null && !record.data().isEmpty()) {
            be.loadWithComponents(record.data(), level.registryAccess());
            // notifyUpdate also sends the loaded data to clients; other block entities are only
            // marked changed.
            if (be instanceof SyncedBlockEntity synced)
                synced.notifyUpdate();
            else
                be.setChanged();
        }
        return true;
    }

    /** Update the neighbours of a hidden link's position so they re-read its signal. */
    public static void notifyHost(Level level, HiddenLinkRecord record) {
        // Blocks.AIR is passed as the source block of the update.
        level.updateNeighborsAt(record.pos(), Blocks.AIR);
    }

    // ── assembly ────────────────────────────────────────────────────────────────

    /**
     * Move the hidden links hosted on assembled blocks from one level into another.
     *
     * <p>Each link is stored at its remapped position and rotated facing in {@code to}; only once that has
     * succeeded is it removed from {@code from} and registered in {@code to}.
     */
    public static void moveOnAssembly(Level from, Level to, Rotation rotation,
        UnaryOperator<BlockPos> remap, Iterable<BlockPos> assembled) {
        // Gather first, so the walk does not read from storage it is changing.
        List<HiddenLinkRecord> moving = new ArrayList<>();
        // Links are stored on the block next to their host. The six neighbours of each host are
        // searched, and a record is kept only when its hostPos points back at that host.
        for (BlockPos host : assembled)
            for (Direction direction : Direction.values())
                for (HiddenLinkRecord record : recordsAt(from, host.relative(direction)))
                    if (record.hostPos().equals(host))
                        moving.add(record);

        int carried = 0;
        // Store in the new level first, and drop from the old one only after that succeeds.
        for (HiddenLinkRecord record : moving) {
            // The facing turns with the assembly; add assigns a fresh slot in the new level.
            HiddenLinkRecord moved = record.withPos(
                remap.apply(record.pos()).immutable(),
                rotation.rotate(record.facing()));
            HiddenLinkRecord filed = add(to, moved);
            // A link that cannot be stored in the new level stays stored, and stays live, in the
            // old one.
            if (filed == null)
                continue;
            // Dropped from the old level only after the add above succeeded, so a link is never
            // held by neither level.
            unregister(from, record.key());
            forget(from, record.key());
            register(to, filed);
            carried++;
            CysaTec.LOGGER.debug("Assembly carried the hidden link at {} to {}",
                record.pos(), filed.pos());
        }
        if (!moving.isEmpty() || carried > 0)
            CysaTec.LOGGER.debug(
                "Assembly found {} hidden link(s) on the gathered blocks and carried {}", moving.size(), carried);
    }
}
