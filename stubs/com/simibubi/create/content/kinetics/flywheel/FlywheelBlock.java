// Stand-in for Create's com.simibubi.create.content.kinetics.flywheel.FlywheelBlock, written for this project; not the library's code.
package com.simibubi.create.content.kinetics.flywheel;

import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.IBE;

public abstract class FlywheelBlock extends RotatedPillarKineticBlock implements IBE<FlywheelBlockEntity> {

    public FlywheelBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Class<FlywheelBlockEntity> getBlockEntityClass() {
        return FlywheelBlockEntity.class;
    }
}
