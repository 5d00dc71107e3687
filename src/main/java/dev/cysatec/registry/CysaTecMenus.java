/*
 * Registers the dashboard menu type, whose client-side factory builds a DashboardMenu from the
 * window id, the player inventory and the extra data buffer the server sends. register must be
 * called with the mod event bus for the holder to resolve.
 */
package dev.cysatec.registry;

import dev.cysatec.CysaTec;
import dev.cysatec.content.dashboard.DashboardMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CysaTecMenus {

    private static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, CysaTec.ID);

    /**
     * The factory reads DASHBOARD.get() on itself, which works because the lambda runs only when a
     * menu opens, long after registration has bound the holder.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<DashboardMenu>> DASHBOARD =
            MENU_TYPES.register("dashboard",
                    () -> IMenuTypeExtension.create((id, inventory, buffer) ->
                            new DashboardMenu(CysaTecMenus.DASHBOARD.get(), id, inventory, buffer)));

    private CysaTecMenus() {}

    public static void register(IEventBus modBus) {
        MENU_TYPES.register(modBus);
    }
}
