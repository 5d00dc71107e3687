/*
 * Carries a client's request to capture a sub-level, identified by UUID, with the camera in a
 * chosen hand. The server handler resolves the camera from that player's hand, then passes it and
 * the UUID to the capture step.
 */
package dev.cysatec.content.snapshotcamera;

import dev.cysatec.CysaTec;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Asks the server to capture a sub-level with the camera in the given hand. */
public record SnapshotCapturePayload(UUID subLevel, InteractionHand hand) implements CustomPacketPayload {
    public static final Type<SnapshotCapturePayload> TYPE =
        new Type<>(CysaTec.loc("snapshot_capture"));

    /**
     * On the wire the UUID comes first, then the hand as a boolean, matching the record's
     * constructor order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SnapshotCapturePayload> STREAM_CODEC = StreamCodec.composite(
        UUIDUtil.STREAM_CODEC, SnapshotCapturePayload::subLevel,
        SnapshotCameraNetwork.HAND_STREAM_CODEC, SnapshotCapturePayload::hand,
        SnapshotCapturePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleOnServer(final SnapshotCapturePayload payload, final IPayloadContext context) {
        // enqueueWork defers the capture to the main server thread rather than running it where
        // the packet arrived.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            // Only the hand is sent, so the stack used is whatever the server sees in that hand
            // when the work runs.
            final ItemStack camera = player.getItemInHand(payload.hand());
            SnapshotCameraCapture.capture(player, camera, payload.subLevel());
        });
    }
}
