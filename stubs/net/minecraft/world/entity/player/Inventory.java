// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory, written for this project; not the library's code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Maps 41 container slots onto main, armor and offhand lists, and add merges into matching main
 * stacks before filling empty ones.
 */
public class Inventory implements Container {
    public final Player player;
    public final List<ItemStack> items = slots(36), armor = slots(4), offhand = slots(1);
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    private static List<ItemStack> slots(int size) {
        return new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    public ItemStack getSelected() { return items.get(selected); }

    @Override
    public int getContainerSize() { return 41; }

    private List<ItemStack> listFor(int slot) {
        return slot < 36 ? items : slot < 40 ? armor : offhand;
    }

    private static int indexIn(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    @Override
    public ItemStack getItem(int slot) { return listFor(slot).get(indexIn(slot)); }

    @Override
    public void setItem(int slot, ItemStack stack) { listFor(slot).set(indexIn(slot), stack); }

    /**
     * Does nothing here, while Minecraft's Inventory counts each change.
     */
    @Override
    public void setChanged() {}

    /** Merges into matching stacks, then fills empty main slots; returns whether all of it fit. */
    public boolean add(ItemStack stack) {
        // Only the 36 main slots are filled, and no pickup animation time is set as in Minecraft.
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                if (moved > 0) {
                    slot.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) items.set(i, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
        }
        return stack.isEmpty();
    }

    /** Adds what fits and drops the rest at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !player.level().isClientSide) {
            player.level().addFreshEntity(new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack));
        }
    }
}
