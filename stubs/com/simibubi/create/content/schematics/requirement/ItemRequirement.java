// Stand-in for Create's com.simibubi.create.content.schematics.requirement.ItemRequirement, written for this project; not the library's code.
package com.simibubi.create.content.schematics.requirement;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ItemRequirement {

    public static final ItemRequirement NONE = new ItemRequirement(List.of());
    public static final ItemRequirement INVALID = new ItemRequirement(List.of());

    protected final List<StackRequirement> requiredItems;

    public ItemRequirement(List<StackRequirement> requiredItems) {
        this.requiredItems = requiredItems;
    }

    // One of the block's item; air needs nothing and a block without an item cannot be paid for.
    public static ItemRequirement of(BlockState state, BlockEntity be) {
        if (state.isAir())
            return NONE;
        Item item = state.getBlock().asItem();
        if (item == Items.AIR)
            return INVALID;
        // The stub ignores the block entity and always asks for one item, unlike Create, which
        // also covers cases such as a double slab costing two.
        return new ItemRequirement(List.of(new StackRequirement(new ItemStack(item), ItemUseType.CONSUME)));
    }

    public boolean isEmpty() {
        return this != INVALID && requiredItems.isEmpty();
    }

    public boolean isInvalid() {
        return this == INVALID;
    }

    public List<StackRequirement> getRequiredItems() {
        return requiredItems;
    }

    public enum ItemUseType {
        CONSUME, DAMAGE
    }

    public static class StackRequirement {
        public final ItemStack stack;
        public final ItemUseType usage;

        public StackRequirement(ItemStack stack, ItemUseType usage) {
            this.stack = stack;
            this.usage = usage;
        }
    }
}
