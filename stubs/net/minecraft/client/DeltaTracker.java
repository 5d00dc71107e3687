// Stand-in for Minecraft's net.minecraft.client.DeltaTracker, written for this project; not the library's code.
package net.minecraft.client;

public interface DeltaTracker {
}
