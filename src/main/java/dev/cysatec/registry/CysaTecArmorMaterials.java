/*
 * Registers one armour material, meant for leggings, on a deferred register that stays empty until
 * register attaches it to the mod bus. ROCKET_PANTS resolves only after that registration has run.
 */
package dev.cysatec.registry;

import dev.cysatec.CysaTec;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Custom armour materials. */
public final class CysaTecArmorMaterials {
    private static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS =
            DeferredRegister.create(BuiltInRegistries.ARMOR_MATERIAL, CysaTec.ID);

    /**
     * Arguments in order: defence per slot (only leggings is set, at 5), enchantability 9, the
     * iron equip sound, iron ingot as the repair ingredient, one texture layer under the mod's
     * rocket_pants id, and zero toughness and knockback resistance.
     */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> ROCKET_PANTS = ARMOR_MATERIALS.register(
            "rocket_pants", () -> new ArmorMaterial(
                    Map.of(ArmorItem.Type.LEGGINGS, 5),
                    9,
                    SoundEvents.ARMOR_EQUIP_IRON,
                    () -> Ingredient.of(Items.IRON_INGOT),
                    List.of(new ArmorMaterial.Layer(CysaTec.loc("rocket_pants"))),
                    0.0F,
                    0.0F));

    private CysaTecArmorMaterials() {
    }

    public static void register(IEventBus modBus) {
        ARMOR_MATERIALS.register(modBus);
    }
}
