// Stand-in for Create's com.simibubi.create.AllDataComponents, written for this project; not the library's code.
package com.simibubi.create;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AllDataComponents {

    public static final DataComponentType<BlockPos> SCHEMATIC_ANCHOR = DataComponentType.<BlockPos>builder()
            .persistent(BlockPos.CODEC).build();
    // Name of the schematic file (under schematics/) a blueprint prints.
    public static final DataComponentType<String> SCHEMATIC_FILE = DataComponentType.<String>builder()
            .persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8).build();
    public static final DataComponentType<Integer> BACKTANK_AIR = DataComponentType.<Integer>builder()
            .persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build();

    static void register(IEventBus modEventBus) {
        DeferredRegister<DataComponentType<?>> types = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "create");
        types.register("schematic_anchor", () -> SCHEMATIC_ANCHOR);
        types.register("schematic_file", () -> SCHEMATIC_FILE);
        types.register("backtank_air", () -> BACKTANK_AIR);
        types.register(modEventBus);
    }
}
