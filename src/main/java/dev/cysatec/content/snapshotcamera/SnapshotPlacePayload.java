/*
 * Asks the server to place a sub-level with the camera. The client sends an anchor block position,
 * a rotation and the hand that holds the camera. The server passes the stack in that hand, the
 * anchor and the rotation to SnapshotCameraPlacement.place.
 */
package dev.cysatec.content.snapshotcamera;

import dev.cysatec.CysaTec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Rotation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C2S: "place a sub-level at {@code anchor}" with the camera held in {@code hand}. */
public record SnapshotPlacePayload(
        BlockPos anchor,
        Rotation rotation,
        InteractionHand hand
) implements CustomPacketPayload {
    public static final Type<SnapshotPlacePayload> TYPE = new Type<>(CysaTec.loc("snapshot_place"));
    /**
     * Fields are written and read in the order anchor, rotation, hand. Rotation and hand use this
     * mod's own codecs from SnapshotCameraNetwork.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SnapshotPlacePayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, SnapshotPlacePayload::anchor,
            SnapshotCameraNetwork.ROTATION_STREAM_CODEC, SnapshotPlacePayload::rotation,
            SnapshotCameraNetwork.HAND_STREAM_CODEC, SnapshotPlacePayload::hand,
            SnapshotPlacePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleOnServer(final SnapshotPlacePayload payload, final IPayloadContext context) {
        // Runs on the main server thread; a context whose player is not a ServerPlayer is dropped
        // without action.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof final ServerPlayer player)) return;
            final ItemStack camera = player.getItemInHand(payload.hand());
            SnapshotCameraPlacement.place(player, camera, payload.anchor(), payload.rotation());
        });
    }
}
