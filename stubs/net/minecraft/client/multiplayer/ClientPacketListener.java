// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener, written for this project; not the library's code.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
