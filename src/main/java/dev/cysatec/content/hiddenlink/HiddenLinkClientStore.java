/*
 * Holds the client's copy of hidden link records, grouped by chunk and fed only through accept
 * with sync payloads; at, chunkKeys and isEmpty read from it. Within a chunk, records are keyed by
 * position and slot, so a later record with the same key replaces the earlier one. Chunk entries
 * are dropped once their last record goes, so chunkKeys lists only chunks that hold records.
 */
package dev.cysatec.content.hiddenlink;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;

/**
 * The client's copy of the hidden link records, grouped by chunk.
 */
public final class HiddenLinkClientStore {

    /**
     * Outer keys are chunk coordinates packed by ChunkPos.asLong; inner maps keep records in
     * insertion order.
     */
    private static final Long2ObjectMap<Map<HiddenLinkKey, HiddenLinkRecord>> BY_CHUNK = new Long2ObjectOpenHashMap<>();

    private HiddenLinkClientStore() {}

    public static void accept(final HiddenLinkSyncPayload payload) {
        // Clearing first, then removing, then adding means a key listed in both removed and put
        // ends up present.
        if (payload.replace()) {
            BY_CHUNK.clear();
        }

        for (HiddenLinkKey gone : payload.removed()) {
            remove(gone);
        }

        for (HiddenLinkRecord added : payload.put()) {
            put(added);
        }
    }

    public static boolean isEmpty() {
        return BY_CHUNK.isEmpty();
    }

    /** The records in the chunk, possibly none. */
    public static Collection<HiddenLinkRecord> at(final int chunkX, final int chunkZ) {
        final Map<HiddenLinkKey, HiddenLinkRecord> in = BY_CHUNK.get(ChunkPos.asLong(chunkX, chunkZ));
        // Returns the map's live values view, so later payloads change what a caller holds.
        return in == null ? List.of() : in.values();
    }

    /** Every chunk that currently holds at least one record. */
    public static LongSet chunkKeys() {
        // A live key set that changes as payloads arrive.
        return BY_CHUNK.keySet();
    }

    public static void clear() {
        BY_CHUNK.clear();
    }

    private static void put(final HiddenLinkRecord record) {
        final long key = ChunkPos.asLong(record.pos());
        Map<HiddenLinkKey, HiddenLinkRecord> map = BY_CHUNK.get(key);
        if (map == null) {
            map = new LinkedHashMap<>();
            BY_CHUNK.put(key, map);
        }
        map.put(record.key(), record);
    }

    private static void remove(final HiddenLinkKey link) {
        final long key = ChunkPos.asLong(link.pos());
        final Map<HiddenLinkKey, HiddenLinkRecord> in = BY_CHUNK.get(key);
        if (in == null) { return; }
        in.remove(link);
        // Dropping empty chunk maps keeps isEmpty and chunkKeys limited to chunks with records.
        if (in.isEmpty()) {
            BY_CHUNK.remove(key);
        }
    }
}
