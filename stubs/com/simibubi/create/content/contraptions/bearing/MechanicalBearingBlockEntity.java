// Stand-in for Create's com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity, written for this project; not the library's code.
package com.simibubi.create.content.contraptions.bearing;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

// Assembles no contraption in the stand-in, so there is nothing to put down.
public class MechanicalBearingBlockEntity extends KineticBlockEntity {

    public MechanicalBearingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void disassemble() {
    }
}
