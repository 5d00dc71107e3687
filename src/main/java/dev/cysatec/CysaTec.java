/*
 * Wires the mod into NeoForge when the loader constructs this class. Content registers are
 * attached to the mod event bus first, then mod-bus listeners for capabilities, networking and
 * common setup are added. After that, gameplay handlers are added to the global game event bus,
 * grouped by feature. The common config spec is registered last. Nothing in the constructor
 * creates game objects directly; everything runs later, when the matching events fire.
 */
package dev.cysatec;

import dev.cysatec.compat.create.GantryCarriageWrench;
import dev.cysatec.compat.create.RedstoneLinkWrench;
import dev.cysatec.content.gantry.GantrySlideManager;
import dev.cysatec.content.grappler.GrapplerFallGrace;
import dev.cysatec.content.gyro.GyroController;
import dev.cysatec.content.hiddenlink.HiddenLinkEvents;
import dev.cysatec.content.physics.PhysicsDeferral;
import dev.cysatec.content.rocketpants.RocketPantsAir;
import dev.cysatec.registry.CysaTecArmorMaterials;
import dev.cysatec.registry.CysaTecAttachments;
import dev.cysatec.registry.CysaTecBlockEntities;
import dev.cysatec.registry.CysaTecBlocks;
import dev.cysatec.registry.CysaTecCapabilities;
import dev.cysatec.registry.CysaTecCreativeTab;
import dev.cysatec.registry.CysaTecDataComponents;
import dev.cysatec.registry.CysaTecEntities;
import dev.cysatec.registry.CysaTecItems;
import dev.cysatec.registry.CysaTecMenus;
import dev.cysatec.registry.CysaTecNetwork;
import dev.cysatec.registry.CysaTecParticles;
import dev.cysatec.registry.CysaTecSounds;
import dev.cysatec.registry.CysaTecStress;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point.
 */
@Mod(CysaTec.ID)
public class CysaTec {

    public static final String ID = "cysatec";
    /**
     * The logger is named by a display string rather than by ID, so log lines show that name.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("Simulated Additions");

    /**
     * NeoForge passes in this mod's own event bus and its container; both are used only during
     * construction.
     */
    public CysaTec(IEventBus modBus, ModContainer modContainer) {
        CysaTecBlocks.register(modBus);
        CysaTecBlockEntities.register(modBus);
        CysaTecMenus.register(modBus);
        CysaTecDataComponents.register(modBus);
        CysaTecArmorMaterials.register(modBus);
        CysaTecItems.register(modBus);
        CysaTecEntities.register(modBus);
        CysaTecCreativeTab.register(modBus);
        CysaTecAttachments.register(modBus);
        CysaTecSounds.register(modBus);
        CysaTecParticles.register(modBus);

        // These events are delivered on the mod bus, not on NeoForge.EVENT_BUS. addListener works
        // out each event type from the parameter of the method reference.
        modBus.addListener(CysaTecCapabilities::register);
        modBus.addListener(CysaTecNetwork::register);
        modBus.addListener(this::onCommonSetup);

        // The game bus carries per-tick, living and session events. Each of these is a static
        // handler that receives the event type of its parameter.
        NeoForge.EVENT_BUS.addListener(RocketPantsAir::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(GrapplerFallGrace::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(GrapplerFallGrace::onLivingFall);
        NeoForge.EVENT_BUS.addListener(GrapplerFallGrace::onPlayerLoggedOut);

        // Wrench clicks on redstone links and gantry carriages are handled at high
        // priority so these listeners run before the default ones.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, RedstoneLinkWrench::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, GantryCarriageWrench::onRightClickBlock);

        NeoForge.EVENT_BUS.addListener(GyroController::onSubLevelContainerReady);
        NeoForge.EVENT_BUS.addListener(GyroController::onServerStarting);
        NeoForge.EVENT_BUS.addListener(GyroController::onServerStopping);

        NeoForge.EVENT_BUS.addListener(GantrySlideManager::onPrePhysicsTick);
        NeoForge.EVENT_BUS.addListener(GantrySlideManager::onServerStarting);
        NeoForge.EVENT_BUS.addListener(GantrySlideManager::onServerStopping);

        NeoForge.EVENT_BUS.addListener(PhysicsDeferral::onLevelTickPost);
        NeoForge.EVENT_BUS.addListener(PhysicsDeferral::onServerStopping);

        // Hidden redstone links.
        NeoForge.EVENT_BUS.addListener(HiddenLinkEvents::onChunkLoad);
        NeoForge.EVENT_BUS.addListener(HiddenLinkEvents::onChunkUnload);
        NeoForge.EVENT_BUS.addListener(HiddenLinkEvents::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(HiddenLinkEvents::onPlayerChangedDimension);
        NeoForge.EVENT_BUS.addListener(HiddenLinkEvents::onPlayerRespawn);

        // Until this file has loaded, reading any of its values throws. That is why
        // CysaTecConfig reads everything through orDefault.
        modContainer.registerConfig(ModConfig.Type.COMMON, CysaTecConfig.SPEC,
                "cysatec-common.toml");
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        // Common setup handlers may run in parallel across mods, so stress registration is queued
        // with enqueueWork to run on the main thread after that phase.
        event.enqueueWork(CysaTecStress::register);
    }

    /**
     * Builds an id in this mod's namespace, e.g. loc("gyro") gives cysatec:gyro.
     */
    public static ResourceLocation loc(String path) {
        // fromNamespaceAndPath throws if path holds characters not allowed in an id, so callers
        // must pass lowercase, path-safe names.
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }
}
