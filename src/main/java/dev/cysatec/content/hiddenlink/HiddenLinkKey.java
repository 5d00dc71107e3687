package dev.cysatec.content.hiddenlink;

import net.minecraft.core.BlockPos;

/**
 * The identity of a hidden link: its position and its slot at that position.
 */
public record HiddenLinkKey(BlockPos pos, int slot) {}
