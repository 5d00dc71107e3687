// Stand-in for Minecraft's net.minecraft.world.entity.HumanoidArm, written for this project; not the library's code.
package net.minecraft.world.entity;

public enum HumanoidArm { LEFT, RIGHT }
