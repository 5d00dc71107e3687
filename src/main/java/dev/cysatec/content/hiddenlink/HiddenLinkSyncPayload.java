/*
 * Carries hidden link records from the server to clients, either as a full snapshot (replace set,
 * nothing removed) or as a change made of records to add and keys to drop. The static factories
 * build each of these shapes. The stream codec writes the replace flag, then a count-prefixed list
 * of records through the record's own codec, then a count-prefixed list of keys as position plus
 * slot. Decoding reads the same fields in the same order to rebuild the payload.
 */
package dev.cysatec.content.hiddenlink;

import dev.cysatec.CysaTec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Sends hidden link records to clients.
 *
 * <p>With {@code replace} set, {@code put} is a full snapshot; otherwise {@code put} and {@code removed} are
 * changes to what the client already has.
 */
public record HiddenLinkSyncPayload(
        boolean replace,
        List<HiddenLinkRecord> put,
        List<HiddenLinkKey> removed) implements CustomPacketPayload {
    public static final Type<HiddenLinkSyncPayload> TYPE =
        new Type<>(CysaTec.loc("hidden_link_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, HiddenLinkSyncPayload> STREAM_CODEC =
        new StreamCodec<>() {
            @Override
            public void encode(RegistryFriendlyByteBuf buf, HiddenLinkSyncPayload packet) {
                // Field order must match decode exactly (flag, record count and records, key count
                // and keys); reordering either side would misread every later byte.
                buf.writeBoolean(packet.replace);
                buf.writeVarInt(packet.put.size());
                for (HiddenLinkRecord record : packet.put)
                    HiddenLinkRecord.STREAM_CODEC.encode(buf, record);
                buf.writeVarInt(packet.removed.size());
                // Keys are written inline as a block position followed by a var-int slot, so
                // decode rebuilds them with the same two reads.
                for (HiddenLinkKey key : packet.removed) {
                    buf.writeBlockPos(key.pos());
                    buf.writeVarInt(key.slot());
                }
            }

            @Override
            public HiddenLinkSyncPayload decode(RegistryFriendlyByteBuf buf) {
                boolean replace = buf.readBoolean();
                int putCount = buf.readVarInt();
                List<HiddenLinkRecord> put = new ArrayList<>(putCount);
                for (int i = 0; i < putCount; i++)
                    put.add(HiddenLinkRecord.STREAM_CODEC.decode(buf));
                int removeCount = buf.readVarInt();
                List<HiddenLinkKey> removed = new ArrayList<>(removeCount);
                for (int i = 0; i < removeCount; i++) {
                    // Java evaluates constructor arguments left to right, so the position is read
                    // before the slot, matching the encode order.
                    removed.add(new HiddenLinkKey(buf.readBlockPos(), buf.readVarInt()));
                }
                return new HiddenLinkSyncPayload(replace, put, removed);
            }
        };

    public static HiddenLinkSyncPayload snapshot(List<HiddenLinkRecord> records) {
        // With replace set and nothing removed, the given list stands for everything the client
        // should hold.
        return new HiddenLinkSyncPayload(true, records, List.of());
    }

    public static HiddenLinkSyncPayload added(HiddenLinkRecord record) {
        // A one-record change in an immutable list; the client keeps whatever else it already has.
        return new HiddenLinkSyncPayload(false, List.of(record), List.of());
    }

    public static HiddenLinkSyncPayload removed(HiddenLinkKey key) {
        return new HiddenLinkSyncPayload(false, List.of(), List.of(key));
    }

    public static HiddenLinkSyncPayload addedAll(List<HiddenLinkRecord> records) {
        return new HiddenLinkSyncPayload(false, records, List.of());
    }

    public static HiddenLinkSyncPayload removedAll(List<HiddenLinkKey> keys) {
        return new HiddenLinkSyncPayload(false, List.of(), keys);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
