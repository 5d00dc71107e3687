// Stand-in for Create's com.simibubi.create.AllBlocks, written for this project; not the library's code.
package com.simibubi.create;

import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlock;
import com.simibubi.create.content.kinetics.crank.ValveHandleBlock;
import com.simibubi.create.content.kinetics.gantry.GantryShaftBlock;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlock;
import com.simibubi.create.content.redstone.deskBell.DeskBellBlock;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;
import com.simibubi.create.content.schematics.cannon.SchematicannonBlock;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds eight Create blocks as lazy entries with plain BlockItems, registered under the create
 * namespace, where Create builds Registrate entries with their own settings.
 */
public class AllBlocks {

    public static final BlockEntry<DeskBellBlock> DESK_BELL = new BlockEntry<>("desk_bell", DeskBellBlock::new);
    public static final BlockEntry<GantryShaftBlock> GANTRY_SHAFT = new BlockEntry<>("gantry_shaft", GantryShaftBlock::new);
    public static final BlockEntry<GantryCarriageBlock> GANTRY_CARRIAGE = new BlockEntry<>("gantry_carriage", GantryCarriageBlock::new);
    public static final BlockEntry<AnalogLeverBlock> ANALOG_LEVER = new BlockEntry<>("analog_lever", AnalogLeverBlock::new);
    public static final BlockEntry<ValveHandleBlock> COPPER_VALVE_HANDLE = new BlockEntry<>("copper_valve_handle", ValveHandleBlock::new);
    public static final BlockEntry<RedstoneLinkBlock> REDSTONE_LINK = new BlockEntry<>("redstone_link", RedstoneLinkBlock::new);
    public static final BlockEntry<ShaftBlock> SHAFT = new BlockEntry<>("shaft", ShaftBlock::new);
    public static final BlockEntry<SchematicannonBlock> SCHEMATICANNON = new BlockEntry<>("schematicannon", SchematicannonBlock::new);

    private static final List<BlockEntry<?>> ALL = List.of(DESK_BELL, GANTRY_SHAFT, GANTRY_CARRIAGE, ANALOG_LEVER,
            COPPER_VALVE_HANDLE, REDSTONE_LINK, SHAFT, SCHEMATICANNON);

    static void register(IEventBus modEventBus) {
        DeferredRegister<Block> blocks = DeferredRegister.create(Registries.BLOCK, "create");
        DeferredRegister<Item> items = DeferredRegister.create(Registries.ITEM, "create");
        for (BlockEntry<?> entry : ALL) {
            blocks.register(entry.name, entry::get);
            items.register(entry.name, entry::asItem);
        }
        blocks.register(modEventBus);
        items.register(modEventBus);
    }

    // Made on first use, so the entries work whether or not the registries were filled.
    public static final class BlockEntry<T extends Block> {
        private final String name;
        private final java.util.function.Function<BlockBehaviour.Properties, T> factory;
        private T block;
        private Item item;

        BlockEntry(String name, java.util.function.Function<BlockBehaviour.Properties, T> factory) {
            this.name = name;
            this.factory = factory;
        }

        // The block item is made with the block, so Block.asItem finds it.
        public synchronized T get() {
            if (block == null) {
                // Every block gets default properties, unlike Create, which gives each block its
                // own.
                block = factory.apply(BlockBehaviour.Properties.of());
                item = new BlockItem(block, new Item.Properties());
            }
            return block;
        }

        public boolean has(BlockState state) {
            return state.is(get());
        }

        public BlockState getDefaultState() {
            return get().defaultBlockState();
        }

        public Item asItem() {
            get();
            return item;
        }
    }
}
