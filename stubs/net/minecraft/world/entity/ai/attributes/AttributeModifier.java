// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeModifier, written for this project; not the library's code.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    public enum Operation { ADD_VALUE }
}
