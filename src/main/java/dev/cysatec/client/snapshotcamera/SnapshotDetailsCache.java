package dev.cysatec.client.snapshotcamera;

import dev.cysatec.content.snapshotcamera.SnapshotDetailsRequestPayload;
import dev.cysatec.content.snapshotcamera.SubLevelDetails;
import dev.cysatec.content.snapshotcamera.SubLevelDetailsStore;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Asks the server for details about sub-levels for the readout, and remembers
 * when each was asked for, so the HUD asking every frame does not send a request
 * every frame.
 */
final class SnapshotDetailsCache {
    /** Ask again this many ticks later if no answer has arrived. */
    private static final int RETRY_TICKS = 40;

    /**
     * Sub-level id to the tick count when it was last requested. Entries are only dropped by
     * clear().
     */
    private static final Map<UUID, Integer> ASKED_AT = new HashMap<>();
    /**
     * Only advances while a tool is open, because onClientTick calls tick() only then.
     */
    private static int ticks;

    private SnapshotDetailsCache() {}

    static void clear() {
        ASKED_AT.clear();
        // The received details go too, so they are asked for again the next time a tool opens.
        SubLevelDetailsStore.clear();
    }

    /** Called once a client tick, to age the retry clock. */
    static void tick() {
        ticks++;
    }

    /**
     * The details for {@code subLevel} if they have arrived, otherwise null. Asks the
     * server the first time it is called and again only after {@link #RETRY_TICKS}.
     */
    static @Nullable SubLevelDetails get(UUID subLevel) {
        SubLevelDetails known = SubLevelDetailsStore.get(subLevel);
        if (known != null) return known;

        Integer asked = ASKED_AT.get(subLevel);
        // Example: a request sent at tick 100 is repeated at tick 140 or later if nothing has
        // arrived.
        if (asked == null || ticks - asked >= RETRY_TICKS) {
            // Recorded even when there is no connection, so the next attempt also waits
            // RETRY_TICKS.
            ASKED_AT.put(subLevel, ticks);
            // Nothing to send on without a connection.
            if (Minecraft.getInstance().getConnection() != null) {
                PacketDistributor.sendToServer(new SnapshotDetailsRequestPayload(subLevel));
            }
        }
        return null;
    }
}
