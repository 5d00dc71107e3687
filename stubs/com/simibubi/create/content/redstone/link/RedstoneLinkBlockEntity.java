// Stand-in for Create's com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity, written for this project; not the library's code.
package com.simibubi.create.content.redstone.link;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class RedstoneLinkBlockEntity extends SmartBlockEntity {

    private LinkBehaviour link;
    private int transmittedSignal;
    private int receivedSignal;

    public RedstoneLinkBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // A single behaviour here reads the mode from the block state on every query, whereas
        // Create rebuilds the link as a transmitter or a receiver when the mode changes.
        link = new LinkBehaviour(this, () -> getBlockState().getValue(RedstoneLinkBlock.RECEIVER),
                () -> transmittedSignal, this::receive);
        behaviours.add(link);
    }

    public int getReceivedSignal() {
        return receivedSignal;
    }

    public void transmit(int strength) {
        if (strength == transmittedSignal)
            return;
        transmittedSignal = strength;
        setChanged();
        link.notifySignalChange();
    }

    private void receive(int power) {
        if (power == receivedSignal || level == null)
            return;
        receivedSignal = power;
        BlockState state = getBlockState();
        if (state.getValue(RedstoneLinkBlock.POWERED) != power > 0)
            level.setBlock(worldPosition, state.setValue(RedstoneLinkBlock.POWERED, power > 0), Block.UPDATE_CLIENTS);
        level.updateNeighborsAt(worldPosition, state.getBlock());
        setChanged();
    }

    // Switched between sending and receiving: the old signal is dropped either way.
    void modeChanged() {
        transmittedSignal = 0;
        receivedSignal = 0;
        level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
        link.notifySignalChange();
        notifyUpdate();
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putInt("Transmit", transmittedSignal);
        tag.putInt("Receive", receivedSignal);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        transmittedSignal = tag.getInt("Transmit");
        receivedSignal = tag.getInt("Receive");
    }
}
