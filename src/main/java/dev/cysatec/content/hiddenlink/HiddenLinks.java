/*
 * Holds one chunk's hidden link records grouped by block position, with slot numbers telling apart
 * the records at one position. Storing a record overwrites the one with the same slot or appends
 * it, and removal drops a position once its list is empty. freeSlot picks the lowest unused slot
 * for new records. The codec flattens everything into one list on save and regroups it through put
 * on load, so duplicate slots at a position in saved data collapse to the last one.
 */
package dev.cysatec.content.hiddenlink;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * The hidden link records stored on one chunk, grouped by block position.
 */
public class HiddenLinks {
    /** Saved as a flat list of records and grouped by position again on read. */
    public static final Codec<HiddenLinks> CODEC = HiddenLinkRecord.CODEC.listOf()
        .xmap(HiddenLinks::of, HiddenLinks::list);

    /**
     * Insertion-ordered, so all() and the saved list come out in the order positions were first
     * filled.
     */
    private final Map<BlockPos, List<HiddenLinkRecord>> byPos = new LinkedHashMap<>();

    private static HiddenLinks of(List<HiddenLinkRecord> records) {
        HiddenLinks links = new HiddenLinks();
        for (HiddenLinkRecord record : records)
            links.put(record);
        return links;
    }

    private List<HiddenLinkRecord> list() {
        return new ArrayList<>(all());
    }

    public boolean isEmpty() {
        return byPos.isEmpty();
    }

    public List<HiddenLinkRecord> at(BlockPos pos) {
        List<HiddenLinkRecord> in = byPos.get(pos);
        // Returns the stored list itself, not a copy, so changes made through it alter the chunk's
        // data directly.
        return in == null ? List.of() : in;
    }

    public void put(HiddenLinkRecord record) {
        List<HiddenLinkRecord> in = byPos.get(record.pos());
        if (in == null)
            byPos.put(record.pos().immutable(), in = new ArrayList<>(1));
        // Overwriting a matching slot in place keeps each slot unique at a position and keeps the
        // record's place in the list.
        for (int i = 0; i < in.size(); i++) {
            if (in.get(i).slot() == record.slot()) {
                in.set(i, record);
                return;
            }
        }
        in.add(record);
    }

    @Nullable
    public HiddenLinkRecord remove(HiddenLinkKey key) {
        List<HiddenLinkRecord> in = byPos.get(key.pos());
        if (in == null)
            return null;
        for (int i = 0; i < in.size(); i++) {
            if (in.get(i).slot() != key.slot())
                continue;
            HiddenLinkRecord gone = in.remove(i);
            // Dropping emptied positions keeps isEmpty() true only when no records remain.
            if (in.isEmpty())
                byPos.remove(key.pos());
            return gone;
        }
        return null;
    }

    /** The lowest slot number not yet used at {@code pos}. */
    public int freeSlot(BlockPos pos) {
        List<HiddenLinkRecord> in = at(pos);
        // With slots 0, 1 and 3 in use, 0 and 1 are taken and 2 is returned; an empty position
        // returns 0.
        for (int slot = 0;; slot++) {
            boolean taken = false;
            for (HiddenLinkRecord record : in)
                taken |= record.slot() == slot;
            if (!taken)
                return slot;
        }
    }

    public Collection<HiddenLinkRecord> all() {
        // A fresh list each call, so a caller can iterate it while removing records.
        List<HiddenLinkRecord> everything = new ArrayList<>();
        for (List<HiddenLinkRecord> in : byPos.values())
            everything.addAll(in);
        return everything;
    }
}
