package dev.cysatec.client;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

/**
 * Restarts the thruster sounds after a resource reload, which also reloads the sound engine and
 * drops every sound that was playing.
 */
public class ThrusterSoundReloadListener implements ResourceManagerReloadListener {

    @Override
    public void onResourceManagerReload(ResourceManager resourceManager) {
        ThrusterSoundController.onSoundEngineReload();
    }
}
