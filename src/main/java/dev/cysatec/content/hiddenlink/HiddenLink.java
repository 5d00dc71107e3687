package dev.cysatec.content.hiddenlink;

import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * The wireless participant behind one {@link HiddenLinkRecord}.
 * <p>
 * When the network hands a receiving link a new signal, the signal is written back into the
 * record, saved, and passed on to the host.
 * </p>
 */
public class HiddenLink implements IRedstoneLinkable {

    private final Level level;
    private final BlockPos pos;

    /**
     * Not final: replaced whenever a new received signal is stored, and by setRecord.
     */
    private HiddenLinkRecord record;

    private boolean alive = true;

    public HiddenLink(final Level level, final HiddenLinkRecord record) {
        this.level = level;
        // The position is taken once from the first record; getLocation keeps reporting it even if
        // setRecord later passes a record at another position.
        this.pos = record.pos();
        this.record = record;
    }

    public HiddenLinkRecord getRecord() {
        return record;
    }

    public void setRecord(final HiddenLinkRecord record) {
        this.record = record;
    }

    public void kill() {
        alive = false;
    }

    @Override
    public Couple<RedstoneLinkNetworkHandler.Frequency> getNetworkKey() {
        return Couple.create(
            RedstoneLinkNetworkHandler.Frequency.of(record.first()),
            RedstoneLinkNetworkHandler.Frequency.of(record.second())
        );
    }

    @Override
    public BlockPos getLocation() {
        return pos;
    }

    @Override
    public boolean isAlive() {
        // False after kill() and also while the link's position is not loaded.
        return alive && level.isLoaded(pos);
    }

    @Override
    public boolean isListening() {
        return record.receiver();
    }

    @Override
    public int getTransmittedStrength() {
        // This participant never transmits a signal of its own.
        return 0;
    }

    @Override
    public void setReceivedStrength(final int power) {
        // Only receivers take a signal. An unchanged strength skips both the save and the host
        // notification.
        if (!record.receiver() || record.signal() == power) {
            return;
        }

        // Replace the record before saving, so both the stored copy and the host see the new
        // signal.
        record = record.withSignal(power);
        HiddenLinkStore.saveQuietly(level, record);

        // Let the host know that the received signal has changed.
        HiddenLinkStore.notifyHost(level, record);
    }
}
