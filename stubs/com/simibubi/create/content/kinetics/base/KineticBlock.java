// Stand-in for Create's com.simibubi.create.content.kinetics.base.KineticBlock, written for this project; not the library's code.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.world.level.block.Block;

public abstract class KineticBlock extends Block implements IRotate {

    public KineticBlock(Properties properties) {
        super(properties);
    }
}
