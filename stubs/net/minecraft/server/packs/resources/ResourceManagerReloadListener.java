// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManagerReloadListener, written for this project; not the library's code.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);
}
