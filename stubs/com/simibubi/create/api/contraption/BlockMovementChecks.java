// Stand-in for Create's com.simibubi.create.api.contraption.BlockMovementChecks, written for this project; not the library's code.
package com.simibubi.create.api.contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockMovementChecks {

    // Empty and replaceable cells need not move with a structure.
    public static boolean isMovementNecessary(BlockState state, Level level, BlockPos pos) {
        return !state.isAir() && !state.canBeReplaced();
    }

    // Unbreakable blocks stay where they are.
    public static boolean isMovementAllowed(BlockState state, Level level, BlockPos pos) {
        return state.getDestroySpeed(level, pos) >= 0;
    }
}
