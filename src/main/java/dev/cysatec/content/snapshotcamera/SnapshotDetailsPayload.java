/*
 * Carries one SubLevelDetails record from server to client under the snapshot_details id; its wire
 * format is exactly the SubLevelDetails codec, so changing that record's fields changes this
 * packet.
 */
package dev.cysatec.content.snapshotcamera;

import dev.cysatec.CysaTec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** S2C: the requested sub-level's metadata (name, size and mass). */
public record SnapshotDetailsPayload(SubLevelDetails details) implements CustomPacketPayload {
    public static final Type<SnapshotDetailsPayload> TYPE = new Type<>(CysaTec.loc("snapshot_details"));
    /**
     * Encodes by reading details() and decodes by wrapping the decoded record in a new payload.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SnapshotDetailsPayload> STREAM_CODEC =
            StreamCodec.composite(SubLevelDetails.STREAM_CODEC, SnapshotDetailsPayload::details, SnapshotDetailsPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
