// Stand-in for Offroad's dev.ryanhcode.offroad.Offroad, written for this project; not the library's code.
package dev.ryanhcode.offroad;

import dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlock;
import dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountRenderer;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

// Puts the wheel mount (block, item, block entity type) into the registries under "offroad" and
// gives its block entity Offroad's renderer.
@Mod("offroad")
public class Offroad {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "offroad");
    public static final DeferredHolder<Block, WheelMountBlock> WHEEL_MOUNT =
            BLOCKS.register("wheel_mount", () -> new WheelMountBlock(BlockBehaviour.Properties.of()));

    public Offroad(IEventBus modEventBus) {
        DeferredRegister<Item> items = DeferredRegister.create(Registries.ITEM, "offroad");
        DeferredRegister<BlockEntityType<?>> types = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "offroad");
        items.register("wheel_mount", () -> new BlockItem(WHEEL_MOUNT.get(), new Item.Properties()));
        types.register("wheel_mount", () -> WHEEL_MOUNT.get().getBlockEntityType());
        BLOCKS.register(modEventBus);
        items.register(modEventBus);
        types.register(modEventBus);
        modEventBus.addListener(EntityRenderersEvent.RegisterRenderers.class,
                event -> event.registerBlockEntityRenderer(WHEEL_MOUNT.get().getBlockEntityType(), WheelMountRenderer::new));
    }
}
