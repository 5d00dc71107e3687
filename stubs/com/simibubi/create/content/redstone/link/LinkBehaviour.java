// Stand-in for Create's com.simibubi.create.content.redstone.link.LinkBehaviour, written for this project; not the library's code.
package com.simibubi.create.content.redstone.link;

import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler.Frequency;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LinkBehaviour extends BlockEntityBehaviour implements IRedstoneLinkable {

    public static final BehaviourType<LinkBehaviour> TYPE = new BehaviourType<>("link");

    private Frequency frequencyFirst = Frequency.EMPTY;
    private Frequency frequencyLast = Frequency.EMPTY;
    private final BooleanSupplier listening;
    private final IntSupplier transmission;
    private final IntConsumer signalCallback;
    private boolean inNetwork;

    public LinkBehaviour(SmartBlockEntity be, BooleanSupplier listening, IntSupplier transmission, IntConsumer signalCallback) {
        super(be);
        this.listening = listening;
        this.transmission = transmission;
        this.signalCallback = signalCallback;
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    private Level level() {
        return blockEntity.getLevel();
    }

    @Override
    public void initialize() {
        if (level() == null || level().isClientSide)
            return;
        Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(level(), this);
        inNetwork = true;
    }

    @Override
    public void unload() {
        if (!inNetwork)
            return;
        inNetwork = false;
        Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(level(), this);
    }

    public void notifySignalChange() {
        if (inNetwork)
            Create.REDSTONE_LINK_NETWORK_HANDLER.updateNetworkOf(level(), this);
    }

    // The network key changes, so the link leaves its old network and joins the new one.
    public void setFrequency(boolean first, ItemStack stack) {
        // This stub leaves and rejoins the network on every call, even when the new item matches
        // the old one, unlike Create, which only does so when the frequency item actually changes.
        boolean rejoin = inNetwork;
        unload();
        if (first)
            frequencyFirst = Frequency.of(stack);
        else
            frequencyLast = Frequency.of(stack);
        if (rejoin)
            initialize();
        blockEntity.notifyUpdate();
    }

    @Override
    public Couple<Frequency> getNetworkKey() {
        return Couple.create(frequencyFirst, frequencyLast);
    }

    @Override
    public int getTransmittedStrength() {
        return isListening() ? 0 : transmission.getAsInt();
    }

    @Override
    public void setReceivedStrength(int power) {
        if (isListening())
            signalCallback.accept(power);
    }

    @Override
    public boolean isListening() {
        return listening.getAsBoolean();
    }

    @Override
    public boolean isAlive() {
        Level level = level();
        return !blockEntity.isRemoved() && level != null && level.getBlockEntity(getLocation()) == blockEntity;
    }

    @Override
    public BlockPos getLocation() {
        return blockEntity.getBlockPos();
    }

    @Override
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        if (!frequencyFirst.getStack().isEmpty())
            nbt.put("FrequencyFirst", frequencyFirst.getStack().save(registries));
        if (!frequencyLast.getStack().isEmpty())
            nbt.put("FrequencyLast", frequencyLast.getStack().save(registries));
    }

    @Override
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        boolean rejoin = inNetwork;
        unload();
        frequencyFirst = Frequency.of(stack(nbt, "FrequencyFirst", registries));
        frequencyLast = Frequency.of(stack(nbt, "FrequencyLast", registries));
        if (rejoin)
            initialize();
    }

    private static ItemStack stack(CompoundTag nbt, String key, HolderLookup.Provider registries) {
        return nbt.contains(key) ? ItemStack.parse(registries, nbt.getCompound(key)).orElse(ItemStack.EMPTY) : ItemStack.EMPTY;
    }
}
