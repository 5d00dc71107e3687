/*
 * Registers the mod's sound events by name, each with variable range and an id in the mod's
 * namespace built from that same name. A private helper does each registration; register must be
 * called with the mod event bus for the holders to resolve.
 */
package dev.cysatec.registry;

import dev.cysatec.CysaTec;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CysaTecSounds {

    /**
     * Declared before the sound fields, since each field's initialiser calls the helper, which
     * uses this register.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, CysaTec.ID);

    /**
     * Names are dotted paths such as "snapshot_camera.open"; that exact string is both the
     * registry name and the sound id.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> CAMERA_OPEN =
            register("snapshot_camera.open");

    public static final DeferredHolder<SoundEvent, SoundEvent> CAMERA_ZOOM =
            register("snapshot_camera.zoom");

    public static final DeferredHolder<SoundEvent, SoundEvent> CAMERA_CHANGE_TOOL =
            register("snapshot_camera.change_tool");

    public static final DeferredHolder<SoundEvent, SoundEvent> CAMERA_CAPTURE =
            register("snapshot_camera.capture");

    public static final DeferredHolder<SoundEvent, SoundEvent> CAMERA_PLACE =
            register("snapshot_camera.place");

    public static final DeferredHolder<SoundEvent, SoundEvent> GRAPPLER_USE =
            register("grappler.use");

    public static final DeferredHolder<SoundEvent, SoundEvent> THRUSTER_LIQUID_STARTUP =
            register("thruster.liquid_startup");

    public static final DeferredHolder<SoundEvent, SoundEvent> THRUSTER_LIQUID_LOOP =
            register("thruster.liquid_loop");

    private CysaTecSounds() {
    }

    /**
     * Overloads the public register: this one takes a name, adds one sound and returns its holder,
     * while the other attaches the whole register to the bus.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(CysaTec.loc(name)));
    }

    public static void register(IEventBus modBus) {
        SOUNDS.register(modBus);
    }
}
