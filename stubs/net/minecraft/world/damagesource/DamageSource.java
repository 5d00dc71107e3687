// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource, written for this project; not the library's code.
package net.minecraft.world.damagesource;

public record DamageSource(String msgId) {
}
