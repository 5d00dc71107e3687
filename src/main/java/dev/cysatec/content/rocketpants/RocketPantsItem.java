package dev.cysatec.content.rocketpants;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;

/**
 * Leggings that allow flight while backtank air is available.
 *
 * <p>The item itself holds no state; {@link RocketPantsAir} handles flight
 * and air use.</p>
 */
public class RocketPantsItem extends ArmorItem {
	public RocketPantsItem(final Holder<ArmorMaterial> material, final Properties properties) {
		// Durability uses the leggings' multiplier with a factor of 15.
		super(material, ArmorItem.Type.LEGGINGS,
			properties.durability(ArmorItem.Type.LEGGINGS.getDurability(15)));
	}
}
