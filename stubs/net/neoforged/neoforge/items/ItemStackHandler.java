// Stand-in for NeoForge's net.neoforged.neoforge.items.ItemStackHandler, written for this project; not the library's code.
package net.neoforged.neoforge.items;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/** A fixed row of slots, each holding up to its stack's own limit. */
public class ItemStackHandler implements IItemHandler {
    protected ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = empty(size);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return stack;
        ItemStack existing = stacks[slot];
        // No isItemValid check exists here, so a subclass cannot refuse items per slot as it can
        // with NeoForge's handler.
        if (!existing.isEmpty() && !ItemStack.isSameItemSameComponents(stack, existing)) return stack;
        int limit = stack.getMaxStackSize() - existing.getCount();
        if (limit <= 0) return stack;
        int moved = Math.min(limit, stack.getCount());
        if (!simulate) {
            stacks[slot] = stack.copyWithCount(existing.getCount() + moved);
            onContentsChanged(slot);
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks[slot];
        int moved = Math.min(amount, existing.getCount());
        if (moved <= 0) return ItemStack.EMPTY;
        if (!simulate) {
            int left = existing.getCount() - moved;
            stacks[slot] = left > 0 ? existing.copyWithCount(left) : ItemStack.EMPTY;
            onContentsChanged(slot);
        }
        return existing.copyWithCount(moved);
    }

    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        ListTag items = new ListTag();
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i].isEmpty()) continue;
            CompoundTag item = (CompoundTag) stacks[i].save(registries);
            item.putInt("Slot", i);
            items.add(item);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("Items", items);
        tag.putInt("Size", stacks.length);
        return tag;
    }

    /**
     * Unlike NeoForge's handler, no onLoad hook runs after reading; the slot array is simply
     * replaced, sized by Size or the old length.
     */
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        stacks = empty(tag.contains("Size") ? tag.getInt("Size") : stacks.length);
        ListTag items = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.getCompound(i);
            int slot = item.getInt("Slot");
            if (slot >= 0 && slot < stacks.length) stacks[slot] = ItemStack.parse(registries, item).orElse(ItemStack.EMPTY);
        }
    }

    protected void onContentsChanged(int slot) {
    }

    private static ItemStack[] empty(int size) {
        ItemStack[] stacks = new ItemStack[size];
        java.util.Arrays.fill(stacks, ItemStack.EMPTY);
        return stacks;
    }
}
