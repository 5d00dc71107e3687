// Stand-in for Minecraft's net.minecraft.world.item.ArmorItem, written for this project; not the library's code.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    protected final Type type;
    protected final Holder<ArmorMaterial> material;

    public ArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    public enum Type {
        /**
         * Only leggings exist here; the game also has helmet, chestplate, boots and body types.
         */
        LEGGINGS(EquipmentSlot.LEGS, 15);

        private final EquipmentSlot slot;
        private final int durability;

        Type(EquipmentSlot slot, int durability) {
            this.slot = slot;
            this.durability = durability;
        }

        public int getDurability(int multiplier) { return durability * multiplier; }
    }
}
