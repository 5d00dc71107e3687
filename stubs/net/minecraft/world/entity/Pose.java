// Stand-in for Minecraft's net.minecraft.world.entity.Pose, written for this project; not the library's code.
package net.minecraft.world.entity;

public enum Pose { STANDING }
