/*
 * Binds item and fluid handler capabilities to three block entity types when the capability
 * registration event fires. Each provider is called per lookup with the block entity and the
 * queried side.
 */
package dev.cysatec.registry;

import dev.cysatec.content.thruster.liquid.LiquidThrusterBlockEntity;

import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/** Capability exposure for the mod's block entities. */
public final class CysaTecCapabilities {
    private CysaTecCapabilities() {
    }

    public static void register(RegisterCapabilitiesEvent event) {
        // Silo and bullet tank ignore the side, so every face exposes the same handler. The
        // thruster instead passes the side on to getFluidHandler.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                CysaTecBlockEntities.SILO.get(),
                (be, side) -> be.getExposedItemHandler());
        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                CysaTecBlockEntities.BULLET_TANK.get(),
                (be, side) -> be.getExposedFluidHandler());
        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                CysaTecBlockEntities.LIQUID_THRUSTER.get(),
                LiquidThrusterBlockEntity::getFluidHandler);
    }
}
