/*
 * Registers one data component type carrying a CapturedSubLevel, so an item stack can hold a
 * captured sub-level that survives saving and reaches clients.
 */
package dev.cysatec.registry;

import dev.cysatec.CysaTec;
import dev.cysatec.content.snapshotcamera.CapturedSubLevel;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CysaTecDataComponents {
    private static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, CysaTec.ID);

    /**
     * persistent makes the value be written with CODEC when stacks are saved. networkSynchronized
     * makes it be sent to clients with STREAM_CODEC, and without it clients would not see the
     * value.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CapturedSubLevel>> CAPTURED_SUB_LEVEL =
            COMPONENTS.register("captured_sub_level",
                    () -> DataComponentType.<CapturedSubLevel>builder()
                            .persistent(CapturedSubLevel.CODEC)
                            .networkSynchronized(CapturedSubLevel.STREAM_CODEC)
                            .build());

    private CysaTecDataComponents() {
    }

    public static void register(IEventBus modBus) {
        COMPONENTS.register(modBus);
    }
}
