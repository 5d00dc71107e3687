// Stand-in for Create's com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock, written for this project; not the library's code.
package com.simibubi.create.content.kinetics.simpleRelays;

import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

public class ShaftBlock extends RotatedPillarKineticBlock {

    public ShaftBlock(Properties properties) {
        super(properties);
    }
}
