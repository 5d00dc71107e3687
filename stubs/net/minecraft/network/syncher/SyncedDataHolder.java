// Stand-in for Minecraft's net.minecraft.network.syncher.SyncedDataHolder, written for this project; not the library's code.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
