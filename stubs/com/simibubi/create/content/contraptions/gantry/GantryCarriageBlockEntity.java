// Stand-in for Create's com.simibubi.create.content.contraptions.gantry.GantryCarriageBlockEntity, written for this project; not the library's code.
package com.simibubi.create.content.contraptions.gantry;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

// Mixin target (GantryCarriageBlockEntityMixin): queueAssembly, write and read.
public class GantryCarriageBlockEntity extends KineticBlockEntity {

    // Contraptions are not assembled by the stand-in; a queued assembly is only remembered.
    protected boolean assembleNextTick;

    public GantryCarriageBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void queueAssembly() {
        assembleNextTick = true;
    }

    // Sign that turns a shaft's speed into the carriage pinion's speed: it flips with the shaft's
    // and with the pinion's axis direction.
    public static float getGantryPinionModifier(Direction shaft, Direction pinionDirection) {
        return shaft.getAxisDirection().getStep() * pinionDirection.getAxisDirection().getStep();
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
    }
}
