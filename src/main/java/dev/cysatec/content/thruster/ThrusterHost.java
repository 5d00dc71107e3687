/*
 * Supplies what ThrusterCore needs from its owning block: level, position, facing, fuel checks,
 * fuel-consuming thrust computation, nozzle offset, output scaling, plume style and client sync.
 */
package dev.cysatec.content.thruster;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public interface ThrusterHost {
    ThrusterCore thrusterCore();

    Level thrusterLevel();

    BlockPos thrusterPos();

    Direction thrusterFacing();

    boolean isThrusterFuelled();

    float consumeAndComputeThrust(float thrustPercentage, int elapsedTicks);

    double nozzleOffsetFromCenter();

    default float outputFactor() {
        return 1f;
    }

    PlumeStyle plumeStyle();

    void syncThruster();
}
