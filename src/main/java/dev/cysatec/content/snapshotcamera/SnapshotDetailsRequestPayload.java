/*
 * A client names a sub-level by UUID. The server checks that the sender holds a snapshot camera in
 * either hand, builds the details through SnapshotCameraCapture.describe and sends them only to
 * that player as a SnapshotDetailsPayload. A request that fails any check gets no reply at all.
 */
package dev.cysatec.content.snapshotcamera;

import dev.cysatec.CysaTec;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

/** C2S: "describe this sub-level." Answered with a {@link SnapshotDetailsPayload} carrying its metadata. */
public record SnapshotDetailsRequestPayload(UUID subLevel) implements CustomPacketPayload {
    public static final Type<SnapshotDetailsRequestPayload> TYPE =
            new Type<>(CysaTec.loc("snapshot_details_request"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SnapshotDetailsRequestPayload> STREAM_CODEC =
            StreamCodec.composite(UUIDUtil.STREAM_CODEC, SnapshotDetailsRequestPayload::subLevel,
                    SnapshotDetailsRequestPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Describe the sub-level on the server and reply, but only to a player holding a camera. */
    public static void handleOnServer(final SnapshotDetailsRequestPayload payload, final IPayloadContext context) {
        // enqueueWork defers the work to the main server thread, so the held items and the level
        // are read there and not on the network thread.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof final ServerPlayer player) || !isHoldingCamera(player)) return;

            final @Nullable SubLevelDetails details = SnapshotCameraCapture.describe(player.serverLevel(), payload.subLevel());
            // If describe returns null, the request ends here without any reply.
            if (details == null) return;

            PacketDistributor.sendToPlayer(player, new SnapshotDetailsPayload(details));
        });
    }

    private static boolean isHoldingCamera(final ServerPlayer player) {
        // Either hand counts, and both hands are checked again on every request.
        return SnapshotCameraItem.isCamera(player.getMainHandItem()) || SnapshotCameraItem.isCamera(player.getOffhandItem());
    }
}
