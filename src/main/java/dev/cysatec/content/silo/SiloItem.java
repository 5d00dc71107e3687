/*
 * Registers the silo as a placeable item by passing its block and properties straight on to
 * BlockItem.
 */
package dev.cysatec.content.silo;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** The silo's item. */
public class SiloItem extends BlockItem {

    public SiloItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
