// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterMenuScreensEvent, written for this project; not the library's code.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;

public class RegisterMenuScreensEvent extends Event {
    public final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> screens = new LinkedHashMap<>();

    public <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type,
                                                                           MenuScreens.ScreenConstructor<M, U> constructor) {
        // A second register for the same type replaces the first here; the game's screen registry
        // throws on a duplicate.
        screens.put(type, constructor);
    }
}
