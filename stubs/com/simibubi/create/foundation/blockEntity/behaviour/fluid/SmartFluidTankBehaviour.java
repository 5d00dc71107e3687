// Stand-in for Create's com.simibubi.create.foundation.blockEntity.behaviour.fluid.SmartFluidTankBehaviour, written for this project; not the library's code.
package com.simibubi.create.foundation.blockEntity.behaviour.fluid;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public class SmartFluidTankBehaviour extends BlockEntityBehaviour {

    public static final BehaviourType<SmartFluidTankBehaviour> TYPE = new BehaviourType<>("fluid_tank");

    private final FluidTank tank;

    public SmartFluidTankBehaviour(SmartBlockEntity be, int capacity) {
        super(be);
        // Every change of the contents is saved and sent to the client copy.
        tank = new FluidTank(capacity) {
            @Override
            protected void onContentsChanged() {
                // A sync goes out on each change, unlike Create's tank behaviour, which spaces
                // client updates with a cooldown and queues those that come sooner.
                blockEntity.notifyUpdate();
            }
        };
    }

    public static SmartFluidTankBehaviour single(SmartBlockEntity be, int capacity) {
        return new SmartFluidTankBehaviour(be, capacity);
    }

    public FluidTank getPrimaryHandler() {
        return tank;
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    @Override
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        nbt.put("Tank", tank.writeToNBT(registries, new CompoundTag()));
    }

    @Override
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        tank.readFromNBT(registries, nbt.getCompound("Tank"));
    }
}
