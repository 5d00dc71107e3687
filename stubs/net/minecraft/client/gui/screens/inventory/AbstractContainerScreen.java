// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen, written for this project; not the library's code.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.PacketDistributor;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth = 176, imageHeight = 166;
    protected int leftPos, topPos;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws only the background here; the game's container screen also draws slots, items,
        // labels and tooltips.
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        return mouseX < guiLeft || mouseY < guiTop || mouseX >= guiLeft + imageWidth || mouseY >= guiTop + imageHeight;
    }

    /** A left click on a slot picks up or puts down, on the client's menu and (the click packet) the server's. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks inside a slot's 16-pixel square act here; the game also handles right,
        // shift and drag clicks.
        for (Slot slot : menu.slots) {
            if (button != 0 || mouseX < leftPos + slot.x || mouseY < topPos + slot.y || mouseX >= leftPos + slot.x + 16 || mouseY >= topPos + slot.y + 16)
                continue;
            menu.clicked(slot.index);
            if (PacketDistributor.serverReceiver.get() instanceof Player server && server.containerMenu.containerId == menu.containerId)
                server.containerMenu.clicked(slot.index);
            return true;
        }
        return false;
    }

    /** Escape closes the menu. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode != InputConstants.KEY_ESCAPE) return false;
        minecraft.player.closeContainer();
        return true;
    }

    @Override
    public final void tick() {
        containerTick();
    }

    protected void containerTick() {}
}
