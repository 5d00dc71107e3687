package dev.cysatec.client;

import com.simibubi.create.content.equipment.armor.BacktankUtil;

import dev.cysatec.CysaTec;
import dev.cysatec.content.rocketpants.RocketPantsAir;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.StringUtil;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/**
 * Shows how long the backtank air lasts while the worn rocket pants are using
 * it: a backtank icon and the remaining time.
 */
public final class RocketPantsAirOverlay {

    private RocketPantsAirOverlay() {}

    /** Hooked on {@code RegisterGuiLayersEvent}, drawn above anything else. */
    public static void register(RegisterGuiLayersEvent event) {
        event.registerAboveAll(CysaTec.loc("rocket_pants_air"), RocketPantsAirOverlay::render);
    }

    /** Whether this overlay is currently shown in place of the diving timer. */
    public static boolean replacesDivingTimer() {
        Minecraft mc = Minecraft.getInstance();
        // These are the same conditions under which render draws, so this is true exactly when the
        // overlay shows.
        return mc.player != null && mc.level != null && !mc.options.hideGui && RocketPantsAir.isUsingAir(mc.player)
            && !BacktankUtil.getAllWithAir(mc.player)
                .isEmpty();
    }

    private static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null || mc.options.hideGui || !RocketPantsAir.isUsingAir(player))
            return;

        List<ItemStack> tanks = BacktankUtil.getAllWithAir(player);
        if (tanks.isEmpty())
            return;

        // Air is summed over every tank that has some, not just the first.
        int air = 0;
        for (ItemStack tank : tanks)
            air += BacktankUtil.getAir(tank);

        // Three air per second, one more while the backtank is also used for diving.
        boolean submerged = player.getPersistentData()
            .contains("VisualBacktankAir");
        int consumption = RocketPantsAir.AIR_PER_SECOND + (submerged ? 1 : 0);
        // The long multiply keeps the product from overflowing; 300 air at 3 per second gives 2000
        // ticks.
        int remainingTicks = (int) (air * 20L / consumption);

        float tickRate = mc.level.tickRateManager()
            .tickrate();
        // Dividing by the level tick rate turns ticks into seconds: 2000 ticks at 20 per second is
        // 100 seconds.
        int seconds = (int) (remainingTicks / tickRate);
        String time = StringUtil.formatTickDuration(remainingTicks, tickRate);
        // The overlay sits 90 px right of the screen centre and 53 px above the bottom.
        int x = graphics.guiWidth() / 2 + 90, y = graphics.guiHeight() - 53;
        // Flashes red on even seconds during the last minute.
        int color = (seconds < 60 && seconds % 2 == 0) ? 0xFFFF5555 : 0xFFFFFFFF;

        // The icon shows the first tank, and the time text is drawn 16 px to its right.
        graphics.renderItem(tanks.getFirst(), x, y);
        graphics.drawString(mc.font, time, x + 16, y + 5, color);
    }
}
