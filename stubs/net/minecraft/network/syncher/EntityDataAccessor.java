// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataAccessor, written for this project; not the library's code.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
