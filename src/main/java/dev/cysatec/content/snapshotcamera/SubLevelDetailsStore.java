/*
 * Keeps the latest SubLevelDetails for each sub-level id in one static map, shared by all callers
 * until clear is called.
 */
package dev.cysatec.content.snapshotcamera;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Cache of received {@link SubLevelDetails} replies, keyed by sub-level id.
 */
public final class SubLevelDetailsStore {
    private static final Map<UUID, SubLevelDetails> KNOWN = new HashMap<>();

    private SubLevelDetailsStore() {
    }

    public static void accept(final SnapshotDetailsPayload payload) {
        // A later reply for the same id replaces the earlier one.
        KNOWN.put(payload.details().id(), payload.details());
    }

    public static @Nullable SubLevelDetails get(final UUID subLevel) {
        // Null until a reply for this id has been accepted, and null again after clear.
        return KNOWN.get(subLevel);
    }

    /** Drop everything. */
    public static void clear() {
        KNOWN.clear();
    }
}
