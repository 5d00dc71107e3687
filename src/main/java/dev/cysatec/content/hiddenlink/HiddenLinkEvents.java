package dev.cysatec.content.hiddenlink;

import dev.cysatec.registry.CysaTecAttachments;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Keeps the server-side hidden link registry and the clients' copies in step with chunks loading
 * and unloading and with players joining, respawning or changing dimension.
 */
public final class HiddenLinkEvents {

    private HiddenLinkEvents() {}

    // --- chunks ---------------------------------------------------------------------------------

    /**
     * Registers the records a loaded chunk carries and broadcasts them to the clients.
     */
    public static void onChunkLoad(final ChunkEvent.Load event) {
        // Runs on the server only; the client copy is fed by payloads instead.
        if (!(event.getLevel() instanceof final Level level) || level.isClientSide) { return; }
        final HiddenLinks links = event.getChunk().getExistingDataOrNull(CysaTecAttachments.HIDDEN_LINKS);
        // getExistingDataOrNull does not create the attachment. Chunks without links neither
        // register nor broadcast.
        if (links == null || links.isEmpty()) { return; }
        // One list is used for both registering and broadcasting, so clients get exactly the
        // registered records.
        final List<HiddenLinkRecord> loaded = new ArrayList<>(links.all());
        for (final HiddenLinkRecord record : loaded) {
            HiddenLinkStore.register(level, record);
        }

        // One payload per chunk load, sent after every record is registered.
        HiddenLinkStore.broadcast(level, HiddenLinkSyncPayload.addedAll(loaded));
    }

    /**
     * Lets the store drop the links of the unloaded chunk.
     */
    public static void onChunkUnload(final ChunkEvent.Unload event) {
        if (!(event.getLevel() instanceof final Level level) || level.isClientSide) { return; }
        HiddenLinkStore.unloadChunk(level, event.getChunk());
    }

    // --- players --------------------------------------------------------------------------------

    public static void onPlayerLoggedIn(final PlayerEvent.PlayerLoggedInEvent event) {
        sendSnapshot(event.getEntity());
    }

    public static void onPlayerChangedDimension(final PlayerEvent.PlayerChangedDimensionEvent event) {
        sendSnapshot(event.getEntity());
    }

    public static void onPlayerRespawn(final PlayerEvent.PlayerRespawnEvent event) {
        sendSnapshot(event.getEntity());
    }

    /**
     * Login, dimension change and respawn all resend the loaded records of the player's current
     * level.
     */
    private static void sendSnapshot(final Player player) {
        // Only a ServerPlayer can be sent a packet; other players are ignored.
        if (!(player instanceof final ServerPlayer serverPlayer)) { return; }
        PacketDistributor.sendToPlayer(serverPlayer,
            HiddenLinkSyncPayload.snapshot(HiddenLinkStore.loadedRecords(serverPlayer.level()))
        );
    }
}
