/*
 * Exposes one channel of a dashboard module to Create's redstone link network as a link that only
 * sends. The frequency pair is taken from the module once, when the object is built. The strength
 * is read from the module each time the network asks. The link counts as alive until the dashboard
 * block entity is removed.
 */
package dev.cysatec.content.dashboard;

import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;

public class DashboardTransmitter implements IRedstoneLinkable {

    private final DashboardBlockEntity dashboard;
    private final DashboardModule module;
    private final int channel;
    private final Couple<RedstoneLinkNetworkHandler.Frequency> networkKey;

    public DashboardTransmitter(final DashboardBlockEntity dashboard, final DashboardModule module, final int channel) {
        this.dashboard = dashboard;
        this.module = module;
        this.channel = channel;
        // The key is cached here and this object never refreshes it.
        this.networkKey = module.networkKey(channel);
    }

    @Override
    public int getTransmittedStrength() {
        return module.value(channel);
    }

    /**
     * Incoming strength is thrown away; with isListening false, this link only transmits.
     */
    @Override
    public void setReceivedStrength(final int power) {
    }

    @Override
    public boolean isListening() {
        return false;
    }

    @Override
    public boolean isAlive() {
         return !dashboard.isRemoved();
    }

    @Override
    public Couple<RedstoneLinkNetworkHandler.Frequency> getNetworkKey() {
        return networkKey;
    }

    @Override
    public BlockPos getLocation() {
        return dashboard.getBlockPos();
    }

}
