/*
 * Places the bullet tank block, passing block and properties straight to BlockItem with no added
 * behaviour.
 */
package dev.cysatec.content.bullettank;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** The bullet tank's item. */
public class BulletTankItem extends BlockItem {

    public BulletTankItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
