// Stand-in for Create's com.simibubi.create.content.equipment.armor.BacktankUtil, written for this project; not the library's code.
package com.simibubi.create.content.equipment.armor;

import com.simibubi.create.AllDataComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class BacktankUtil {

    // The worn backtanks that still hold air, head to feet.
    public static List<ItemStack> getAllWithAir(LivingEntity entity) {
        List<ItemStack> all = new ArrayList<>();
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
            ItemStack worn = entity.getItemBySlot(slot);
            if (worn.getItem() instanceof BacktankItem && getAir(worn) > 0)
                all.add(worn);
        }
        return all;
    }

    public static int getAir(ItemStack backtank) {
        Integer air = backtank.get(AllDataComponents.BACKTANK_AIR);
        return air == null ? 0 : air;
    }

    public static void consumeAir(LivingEntity entity, ItemStack backtank, int amount) {
        backtank.set(AllDataComponents.BACKTANK_AIR, Math.max(0, getAir(backtank) - amount));
    }

    // The item's own durability bar; usesPerTank does not change it here.
    public static boolean isBarVisible(ItemStack stack, int usesPerTank) {
        return stack.isDamaged();
    }

    public static int getBarWidth(ItemStack stack, int usesPerTank) {
        int max = stack.getMaxDamage();
        return max <= 0 ? 13 : Math.round(13f - stack.getDamageValue() * 13f / max);
    }

    // Green when full, red when empty.
    public static int getBarColor(ItemStack stack, int usesPerTank) {
        int green = getBarWidth(stack, usesPerTank) * 255 / 13;
        return (255 - green) << 16 | green << 8;
    }
}
