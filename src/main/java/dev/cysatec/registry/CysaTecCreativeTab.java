/*
 * Registers one creative tab whose title comes from the itemGroup.cysatec translation key and
 * whose icon is the parallel gearbox item. Its contents are listed by hand, so an item appears in
 * the tab only if it is added to displayItems.
 */
package dev.cysatec.registry;

import dev.cysatec.CysaTec;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CysaTecCreativeTab {
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, CysaTec.ID);

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register(
            "main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.cysatec"))
                    .icon(() -> new ItemStack(CysaTecItems.PARALLEL_GEARBOX.get()))
                    .displayItems((parameters, output) -> {
                        // Items appear in exactly this order. The lambda runs when the tab's
                        // contents are built, not when the class loads.
                        output.accept(CysaTecItems.PARALLEL_GEARBOX.get());
                        output.accept(CysaTecItems.PARALLEL_VERTICAL_GEARBOX.get());
                        output.accept(CysaTecItems.ANALOG_SERVO.get());
                        output.accept(CysaTecItems.GYROSCOPIC_FLYWHEEL.get());
                        output.accept(CysaTecItems.SILO.get());
                        output.accept(CysaTecItems.BULLET_TANK.get());
                        // Only the red seat is listed, so the seats for the other fifteen dye
                        // colours do not appear in the tab.
                        output.accept(CysaTecItems.ejectorSeat(DyeColor.RED).get());
                        output.accept(CysaTecItems.DASHBOARD.get());
                        output.accept(CysaTecItems.MOUNTED_GRAPPLER.get());
                        output.accept(CysaTecItems.GRAPPLER.get());
                        output.accept(CysaTecItems.ROCKET_PANTS.get());
                        output.accept(CysaTecItems.SNAPSHOT_CAMERA.get());
                        output.accept(CysaTecItems.LIQUID_THRUSTER.get());
                    })
                    .build());

    private CysaTecCreativeTab() {
    }

    public static void register(IEventBus modBus) {
        TABS.register(modBus);
    }
}
