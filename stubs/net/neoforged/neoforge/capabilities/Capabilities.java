// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.Capabilities, written for this project; not the library's code.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

public final class Capabilities {
    public static final class FluidHandler {
        /**
         * Here unnamed; NeoForge creates it via createSided with an id.
         */
        public static final BlockCapability<IFluidHandler, Direction> BLOCK = new BlockCapability<>();
    }

    public static final class ItemHandler {
        public static final BlockCapability<IItemHandler, Direction> BLOCK = new BlockCapability<>();
    }
}
