/*
 * Client-only entry point: the constructor connects all of the mod's client hooks when the client
 * loads the mod. Registration events (renderers, screens, extensions, particles, overlays, reload
 * listeners) go on the mod bus passed in. Per-tick, input, render and connection events go on
 * NeoForge's game bus. It also registers the silo and bullet tank block models with Create's model
 * swapper, matched by resource location.
 */
package dev.cysatec.client;

import com.simibubi.create.CreateClient;
import com.simibubi.create.foundation.block.connected.CTModel;

import dev.cysatec.CysaTec;
import dev.cysatec.client.dashboard.DashboardControl;
import dev.cysatec.client.snapshotcamera.SnapshotCameraClient;
import dev.cysatec.content.hiddenlink.HiddenLinkClientStore;
import dev.cysatec.registry.CysaTecParticles;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Because dist is CLIENT, this class is only created on a physical client, which keeps client-only
 * classes off a dedicated server.
 */
@Mod(value = CysaTec.ID, dist = Dist.CLIENT)
public class CysaTecClientMod {
    public CysaTecClientMod(final IEventBus modBus) {
        GrapplerRecoil.register();

        // Mod-bus listeners run during startup and resource loading, when each registration event
        // is posted.
        modBus.addListener(CysaTecClient::onClientSetup);
        modBus.addListener(CysaTecClient::registerRenderers);
        modBus.addListener(CysaTecClient::registerMenuScreens);
        modBus.addListener(CysaTecClient::registerItemExtensions);
        modBus.addListener(CysaTecClient::registerReloadListeners);
        modBus.addListener(CysaTecParticles::registerProviders);
        modBus.addListener(RocketPantsAirOverlay::register);

        // Game-bus listeners run all game long: each client tick, click, scroll, render stage, GUI
        // layer, hand render and FOV calculation reaches the matching handler.
        NeoForge.EVENT_BUS.addListener(RocketPantsParticles::onClientTick);
        NeoForge.EVENT_BUS.addListener(SnapshotCameraClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(SnapshotCameraClient::onClick);
        NeoForge.EVENT_BUS.addListener(SnapshotCameraClient::onScroll);
        NeoForge.EVENT_BUS.addListener(SnapshotCameraClient::onRenderLevelStage);
        NeoForge.EVENT_BUS.addListener(SnapshotCameraClient::onRenderGui);
        NeoForge.EVENT_BUS.addListener(SnapshotCameraClient::onRenderGuiLayer);
        NeoForge.EVENT_BUS.addListener(SnapshotCameraClient::onRenderHand);
        NeoForge.EVENT_BUS.addListener(SnapshotCameraClient::onComputeFov);
        NeoForge.EVENT_BUS.addListener(DashboardControl::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(DashboardControl::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(DashboardControl::onLoggedOut);
        NeoForge.EVENT_BUS.addListener(HiddenLinkHologram::onRenderLevelStage);
        // Emptying the store when leaving a server keeps one server's hidden link data from
        // showing up after joining another.
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> HiddenLinkClientStore.clear());

        // The silo's baked model is wrapped in a CTModel driven by SiloCTBehaviour, so its
        // connected textures follow that behaviour.
        CreateClient.MODEL_SWAPPER.getCustomBlockModels()
                .register(CysaTec.loc("silo"), model -> new CTModel(model, new SiloCTBehaviour()));
        // The bullet tank's baked model is replaced by a BulletTankModel built from it.
        CreateClient.MODEL_SWAPPER.getCustomBlockModels()
                .register(CysaTec.loc("bullet_tank"), BulletTankModel::new);
    }
}
