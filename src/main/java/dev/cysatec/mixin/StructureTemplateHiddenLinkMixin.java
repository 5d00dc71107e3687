/*
 * Gives each StructureTemplate a hidden-link list. After the template's load finishes, the list is
 * read from the same NBT tag, stored, and exposed through the HiddenLinkTemplate interface.
 */
package dev.cysatec.mixin;

import dev.cysatec.content.hiddenlink.HiddenLinkSchematics;
import dev.cysatec.content.hiddenlink.HiddenLinkTemplate;

import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StructureTemplate.class)
public class StructureTemplateHiddenLinkMixin implements HiddenLinkTemplate {
    @Unique
    @Nullable
    private ListTag cysatec$hiddenLinks;

    @Override
    @Nullable
    public ListTag cysatec$hiddenLinks() {
        return cysatec$hiddenLinks;
    }

    /**
     * Injected at return so the template has already parsed the tag; each load replaces the
     * previously stored list.
     */
    @Inject(method = "load", at = @At("RETURN"))
    private void cysatec$loadHiddenLinks(
            final HolderGetter<Block> blocks,
            final CompoundTag tag,
            final CallbackInfo ci
    ) {
        this.cysatec$hiddenLinks = HiddenLinkSchematics.read(tag);
    }
}
