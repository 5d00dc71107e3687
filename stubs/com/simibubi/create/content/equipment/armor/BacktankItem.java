// Stand-in for Create's com.simibubi.create.content.equipment.armor.BacktankItem, written for this project; not the library's code.
package com.simibubi.create.content.equipment.armor;

import net.minecraft.world.item.Item;

// Worn in the chest slot; its air is the BACKTANK_AIR component of its stack.
public class BacktankItem extends Item {

    public BacktankItem(Properties properties) {
        super(properties);
    }
}
