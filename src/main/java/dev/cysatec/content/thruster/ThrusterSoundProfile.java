/*
 * Pairs a startup sound with a looping sound; forStyle returns the same liquid pair for every
 * plume style.
 */
package dev.cysatec.content.thruster;

import dev.cysatec.registry.CysaTecSounds;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;

public record ThrusterSoundProfile(
        Supplier<SoundEvent> startup,
        Supplier<SoundEvent> loop
) {
    private static final ThrusterSoundProfile LIQUID = new ThrusterSoundProfile(
            CysaTecSounds.THRUSTER_LIQUID_STARTUP,
            CysaTecSounds.THRUSTER_LIQUID_LOOP
    );

    public static ThrusterSoundProfile forStyle(PlumeStyle style) {
        return LIQUID;
    }
}
