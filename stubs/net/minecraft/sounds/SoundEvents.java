// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents, written for this project; not the library's code.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

// The vanilla sounds the mod plays, registered in BuiltInRegistries.SOUND_EVENT.
public final class SoundEvents {
    /**
     * Only seven sounds are registered here, where the game's SoundEvents declares hundreds.
     */
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_IRON = holder("item.armor.equip_iron");
    public static final SoundEvent IRON_DOOR_CLOSE = register("block.iron_door.close");
    public static final SoundEvent IRON_DOOR_OPEN = register("block.iron_door.open");
    public static final SoundEvent LEVER_CLICK = register("block.lever.click");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_DIDGERIDOO = holder("block.note_block.didgeridoo");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = holder("ui.button.click");
    public static final Holder.Reference<SoundEvent> WIND_CHARGE_BURST = holder("entity.wind_charge.wind_burst");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    private static Holder.Reference<SoundEvent> holder(String name) {
        SoundEvent event = register(name);
        return BuiltInRegistries.SOUND_EVENT.createIntrusiveHolder(event);
    }
}
