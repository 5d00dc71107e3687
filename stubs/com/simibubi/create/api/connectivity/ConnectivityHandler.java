// Stand-in for Create's com.simibubi.create.api.connectivity.ConnectivityHandler, written for this project; not the library's code.
package com.simibubi.create.api.connectivity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public class ConnectivityHandler {

    // No stand-in block entity forms multiblocks, so no two positions are joined.
    public static boolean isConnected(BlockGetter level, BlockPos pos, BlockPos other) {
        return false;
    }
}
