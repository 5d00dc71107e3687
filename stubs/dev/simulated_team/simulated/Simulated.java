// Stand-in for Simulated's mod class, written for this project; not the library's code.
package dev.simulated_team.simulated;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

import java.util.List;

// Puts the sounds the mod plays by id (its plungers' release and place) into the registry under
// "simulated".
@Mod("simulated")
public class Simulated {
    public Simulated(IEventBus modEventBus) {
        DeferredRegister<SoundEvent> sounds = DeferredRegister.create(Registries.SOUND_EVENT, "simulated");
        for (String name : List.of("item.plunger_launcher.release", "block.plunger.place"))
            sounds.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("simulated", name)));
        sounds.register(modEventBus);
    }
}
