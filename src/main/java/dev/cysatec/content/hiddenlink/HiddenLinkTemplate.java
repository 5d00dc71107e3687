package dev.cysatec.content.hiddenlink;

import net.minecraft.nbt.ListTag;

import org.jetbrains.annotations.Nullable;

/**
 * Gives access to the hidden link records a template carries.
 */
public interface HiddenLinkTemplate {
    /** The stored hidden link records; may be null. */
    @Nullable ListTag cysatec$hiddenLinks();
}
