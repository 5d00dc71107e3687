// Stand-in for Create's com.simibubi.create.Create, written for this project; not the library's code.
package com.simibubi.create;

import com.simibubi.create.content.equipment.armor.RemainingAirOverlay;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

@Mod("create")
public class Create {

    public static final RedstoneLinkNetworkHandler REDSTONE_LINK_NETWORK_HANDLER = new RedstoneLinkNetworkHandler();

    // Puts the stand-in's blocks, items and types into the registries under "create" (the host
    // constructs every @Mod class with the mod bus before posting the registry events).
    public Create(IEventBus modEventBus) {
        AllBlocks.register(modEventBus);
        AllItems.register(modEventBus);
        AllBlockEntityTypes.register(modEventBus);
        AllEntityTypes.register(modEventBus);
        AllDataComponents.register(modEventBus);
        modEventBus.addListener(RegisterGuiLayersEvent.class, event -> event.registerAboveAll(
                ResourceLocation.fromNamespaceAndPath("create", "remaining_air"), RemainingAirOverlay.INSTANCE));
    }
}
