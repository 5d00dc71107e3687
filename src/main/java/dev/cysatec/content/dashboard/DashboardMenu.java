/*
 * A container menu bound to a DashboardBlockEntity that adds no slots of its own, only the
 * player's 36 inventory slots. On the server it is built from the block entity through create. On
 * the client the block entity is found from the position read out of the opening buffer. The
 * constants lay out the panel, and the slot counts give the ranges used by shift-click.
 */
package dev.cysatec.content.dashboard;

import com.simibubi.create.foundation.gui.menu.MenuBase;

import dev.cysatec.registry.CysaTecBlocks;
import dev.cysatec.registry.CysaTecMenus;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class DashboardMenu extends MenuBase<DashboardBlockEntity> {

    // Panel geometry.
    public static final int PANEL_WIDTH = 176;
    public static final int TITLE_Y = 6;
    public static final int SLOT_SIZE = 18;
    public static final int TITLE_X = 8;
    public static final int BOARD_X = 43;
    public static final int BOARD_Y = 18;

    public static final int INVENTORY_U = 0;
    public static final int INVENTORY_V = 125;
    public static final int INVENTORY_HEIGHT = 97;
    public static final int INVENTORY_Y = 76;
    public static final int INVENTORY_LABEL_X = 8;
    public static final int INVENTORY_LABEL_Y = 3;
    public static final int INVENTORY_SLOT_X = INVENTORY_LABEL_X - 1;
    public static final int INVENTORY_FIRST_ROW_Y = 14;

    public static final int INVENTORY_COLUMNS = 9;
    public static final int INVENTORY_ROWS = 4;  // three main rows and the hotbar

    /**
     * 76 + 97 = 173 pixels tall.
     */
    public static final int PANEL_HEIGHT = INVENTORY_Y + INVENTORY_HEIGHT;

    /**
     * 9 × 3 = 27 main slots and 36 in all; quickMoveStack treats indexes below 27 as the main rows
     * and 27 to 35 as the hotbar.
     */
    public static final int MAIN_SLOTS = INVENTORY_COLUMNS * (INVENTORY_ROWS - 1);
    public static final int ALL_SLOTS = INVENTORY_COLUMNS * INVENTORY_ROWS;

    public DashboardMenu(MenuType<?> type, int id, Inventory inv, RegistryFriendlyByteBuf extraData) {
        super(type, id, inv, extraData);
    }

    public DashboardMenu(MenuType<?> type, int id, Inventory inv, DashboardBlockEntity be) {
        super(type, id, inv, be);
    }

    public static DashboardMenu create(int id, Inventory inv, DashboardBlockEntity be) {
        return new DashboardMenu(CysaTecMenus.DASHBOARD.get(), id, inv, be);
    }

    @Override
    protected DashboardBlockEntity createOnClient(RegistryFriendlyByteBuf extraData) {
        BlockPos pos = extraData.readBlockPos();
        // Uses the client level, so this path is only valid in createOnClient.
        return CysaTecBlocks.DASHBOARD.get()
            .getBlockEntity(Minecraft.getInstance().level, pos);
    }

    @Override
    protected void initAndReadInventory(DashboardBlockEntity contentHolder) {}

    @Override
    protected void addSlots() {
        // 8 equals INVENTORY_SLOT_X + 1, and 91 equals INVENTORY_Y + INVENTORY_FIRST_ROW_Y + 1.
        // These literals do not follow those constants if the constants change.
        addPlayerSlots(8, 91);
    }

    @Override
    protected void saveData(DashboardBlockEntity contentHolder) {}

    @Override
    public ItemStack quickMoveStack(Player playerEntity, int index) {
        Slot clickedSlot = this.slots.get(index);
        if (!clickedSlot.hasItem())
            return ItemStack.EMPTY;
        ItemStack stack = clickedSlot.getItem();
        ItemStack result = stack.copy();
        // Shift-clicking index 30, in the hotbar, tries slots 0 to 26; index 5 tries 27 to 35.
        // Returning EMPTY when nothing moved ends the move.
        boolean inHotbar = index >= MAIN_SLOTS;
        if (!this.moveItemStackTo(stack, inHotbar ? 0 : MAIN_SLOTS, inHotbar ? MAIN_SLOTS : ALL_SLOTS, false))
            return ItemStack.EMPTY;
        if (stack.isEmpty())
            clickedSlot.setByPlayer(ItemStack.EMPTY);
        else
            clickedSlot.setChanged();
        return result;
    }

}
