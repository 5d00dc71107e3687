// Stand-in for Create's com.simibubi.create.content.equipment.armor.RemainingAirOverlay, written for this project; not the library's code.
package com.simibubi.create.content.equipment.armor;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

// Mixin target (RemainingAirOverlayMixin): render. While diving (the client player's
// VisualBacktankAir mark), the air left in the worn backtanks is shown as minutes and seconds.
public class RemainingAirOverlay implements LayeredDraw.Layer {

    public static final RemainingAirOverlay INSTANCE = new RemainingAirOverlay();

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !mc.player.getPersistentData().contains("VisualBacktankAir"))
            return;
        List<ItemStack> tanks = BacktankUtil.getAllWithAir(mc.player);
        if (tanks.isEmpty())
            return;
        int air = 0;
        for (ItemStack tank : tanks)
            air += BacktankUtil.getAir(tank);
        String text = String.format("%d:%02d", air / 60, air % 60);
        graphics.drawString(mc.font, Component.literal(text), graphics.guiWidth() / 2 + 90, graphics.guiHeight() - 53, 0xFFFFFF, true);
    }
}
