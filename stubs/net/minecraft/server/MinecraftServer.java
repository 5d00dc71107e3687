// Stand-in for Minecraft's net.minecraft.server.MinecraftServer, written for this project; not the library's code.
package net.minecraft.server;

public class MinecraftServer {
}
