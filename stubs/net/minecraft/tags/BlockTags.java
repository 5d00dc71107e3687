// Stand-in for Minecraft's net.minecraft.tags.BlockTags, written for this project; not the library's code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> REPLACEABLE = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("replaceable"));

    private BlockTags() {
    }
}
