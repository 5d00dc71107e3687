// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu, written for this project; not the library's code.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("this menu has no type");
        return menuType;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** Host wiring: the client's copy of this server menu, or null. */
    public AbstractContainerMenu remote;

    /** Sends the slots and the cursor to the client's copy of the menu. */
    public void broadcastChanges() {
        if (remote == null) return;
        for (Slot slot : slots) remote.slots.get(slot.index).set(slot.getItem().copy());
        remote.setCarried(carried.copy());
    }

    public void sendAllDataToRemote() {
        broadcastChanges();
    }

    /** A left click on a slot: the cursor's stack is put down, merged or swapped with the slot's. */
    public void clicked(int slotIndex) {
        Slot slot = slots.get(slotIndex);
        ItemStack there = slot.getItem();
        if (!carried.isEmpty() && ItemStack.isSameItemSameComponents(carried, there)) {
            int moved = Math.min(carried.getCount(), there.getMaxStackSize() - there.getCount());
            there.grow(moved);
            carried.shrink(moved);
            slot.setChanged();
        } else {
            slot.set(carried);
            carried = there;
        }
    }

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    /** Moves the stack into slots [start, end): first onto matching stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.getItem();
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there)) {
                    int room = Math.min(slot.getMaxStackSize(there), there.getMaxStackSize()) - there.getCount();
                    if (room > 0) {
                        int count = Math.min(room, stack.getCount());
                        stack.shrink(count);
                        there.grow(count);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && there.isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
