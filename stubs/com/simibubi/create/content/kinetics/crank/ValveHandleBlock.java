// Stand-in for Create's com.simibubi.create.content.kinetics.crank.ValveHandleBlock, written for this project; not the library's code.
package com.simibubi.create.content.kinetics.crank;

import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class ValveHandleBlock extends DirectionalKineticBlock {

    public ValveHandleBlock(Properties properties) {
        super(properties);
    }

    // The handle's shaft comes out of its back.
    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return face == state.getValue(FACING).getOpposite();
    }
}
