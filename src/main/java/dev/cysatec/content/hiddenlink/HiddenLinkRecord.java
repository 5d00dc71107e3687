package dev.cysatec.content.hiddenlink;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * A redstone link that exists only as stored data, without a block of its own.
 * <p>
 * The {@link #first}/{@link #second} pair holds the frequency items of the link, in the same form
 * Create's redstone links use.
 * </p>
 *
 * @param pos the position of the link
 * @param slot the link's slot at its position, {@code 0} when not stored
 * @param facing the direction the link faces; its host lies on the opposite side
 * @param receiver an input instead of an output
 * @param first the first frequency item of the pair
 * @param second the second frequency item of the pair
 * @param signal the last signal strength received from the network (receivers only)
 * @param data extra data stored with the link
 */
public record HiddenLinkRecord(
    BlockPos pos,
    int slot,
    Direction facing,
    boolean receiver,
    ItemStack first,
    ItemStack second,
    int signal,
    CompoundTag data
) {

    /** The identity of the record, see {@link HiddenLinkKey}. */
    public HiddenLinkKey key() {
        // Only pos and slot make up the identity. Two records that differ in anything else still
        // share a key.
        return new HiddenLinkKey(pos, slot);
    }

    /** The block the link hangs off of. */
    public BlockPos hostPos() {
        // For example, a link at (0, 64, 0) facing UP has its host at (0, 63, 0).
        return pos.relative(facing.getOpposite());
    }

    public HiddenLinkRecord withSignal(final int newSignal) {
        return new HiddenLinkRecord(pos, slot, facing, receiver, first, second, newSignal, data);
    }

    /**
     * Records are immutable; each with* method returns a changed copy.
     */
    public HiddenLinkRecord withSlot(final int newSlot) {
        return new HiddenLinkRecord(pos, newSlot, facing, receiver, first, second, signal, data);
    }

    /**
     * The facing is passed along with the position because moving a link through a rotation or
     * mirror changes both.
     */
    public HiddenLinkRecord withPos(final BlockPos newPos, final Direction newFacing) {
        return new HiddenLinkRecord(newPos, slot, newFacing, receiver, first, second, signal, data);
    }

    /**
     * slot and data are optional when reading: a missing slot reads as 0, and missing data as an
     * empty compound. signal is required.
     */
    public static final Codec<HiddenLinkRecord> CODEC = RecordCodecBuilder.create(
        instance -> instance.group(
            BlockPos.CODEC.fieldOf("pos").forGetter(HiddenLinkRecord::pos),
            Codec.INT.optionalFieldOf("slot", 0).forGetter(HiddenLinkRecord::slot),
            Direction.CODEC.fieldOf("facing").forGetter(HiddenLinkRecord::facing),
            Codec.BOOL.fieldOf("receiver").forGetter(HiddenLinkRecord::receiver),
            ItemStack.OPTIONAL_CODEC.fieldOf("first").forGetter(HiddenLinkRecord::first),
            ItemStack.OPTIONAL_CODEC.fieldOf("second").forGetter(HiddenLinkRecord::second),
            Codec.INT.fieldOf("signal").forGetter(HiddenLinkRecord::signal),
            CompoundTag.CODEC.optionalFieldOf("data", new CompoundTag()).forGetter(HiddenLinkRecord::data)
        ).apply(instance, HiddenLinkRecord::new)
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, HiddenLinkRecord> STREAM_CODEC = new StreamCodec<>() {

        @Override
        public void encode(final RegistryFriendlyByteBuf buffer, final HiddenLinkRecord record) {
            // The write order must match the read order in decode field for field.
            buffer.writeBlockPos(record.pos());
            buffer.writeVarInt(record.slot());
            // The facing travels as a single byte holding its 3D data value.
            buffer.writeByte(record.facing().get3DDataValue());
            buffer.writeBoolean(record.receiver());
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, record.first());
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, record.second());
            buffer.writeVarInt(record.signal());
            buffer.writeNbt(record.data());
        }

        @Override
        public HiddenLinkRecord decode(final RegistryFriendlyByteBuf buffer) {
            final BlockPos pos = buffer.readBlockPos();
            final int slot = buffer.readVarInt();
            final Direction facing = Direction.from3DDataValue(buffer.readByte());
            final boolean receiver = buffer.readBoolean();
            final ItemStack first = ItemStack.OPTIONAL_STREAM_CODEC.decode(buffer);
            final ItemStack second = ItemStack.OPTIONAL_STREAM_CODEC.decode(buffer);
            final int signal = buffer.readVarInt();

            // readNbt() may return null; fall back to an empty compound.
            final CompoundTag data = buffer.readNbt();

            return new HiddenLinkRecord(pos, slot, facing, receiver, first, second, signal, data == null ? new CompoundTag() : data);
        }
    };

}
