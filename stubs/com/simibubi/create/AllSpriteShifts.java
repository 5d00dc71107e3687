// Stand-in for Create's com.simibubi.create.AllSpriteShifts, written for this project; not the library's code.
package com.simibubi.create;

import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;

public class AllSpriteShifts {

    public static final CTSpriteShiftEntry FLUID_TANK = new CTSpriteShiftEntry("fluid_tank");
    public static final CTSpriteShiftEntry FLUID_TANK_TOP = new CTSpriteShiftEntry("fluid_tank_top");
    public static final CTSpriteShiftEntry FLUID_TANK_INNER = new CTSpriteShiftEntry("fluid_tank_inner");
}
