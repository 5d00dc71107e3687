// Stand-in for NeoForge's net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent, written for this project; not the library's code.
package net.neoforged.neoforge.client.extensions.common;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;

public class RegisterClientExtensionsEvent extends Event {
    /**
     * A repeat target replaces the earlier entry here; NeoForge throws on duplicate registration.
     */
    public final Map<Block, IClientBlockExtensions> blocks = new LinkedHashMap<>();
    public final Map<Item, IClientItemExtensions> items = new LinkedHashMap<>();

    public void registerBlock(IClientBlockExtensions extensions, Block... targets) {
        for (Block block : targets) blocks.put(block, extensions);
    }

    public void registerItem(IClientItemExtensions extensions, Item... targets) {
        for (Item item : targets) items.put(item, extensions);
    }
}
