// Stand-in for Create's com.simibubi.create.AllSoundEvents, written for this project; not the library's code.
package com.simibubi.create;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class AllSoundEvents {

    public static final SoundEntry FWOOMP = new SoundEntry("fwoomp", SoundSource.BLOCKS);
    public static final SoundEntry CONTROLLER_PUT = new SoundEntry("controller_put", SoundSource.BLOCKS);
    public static final SoundEntry DESK_BELL_USE = new SoundEntry("desk_bell_use", SoundSource.BLOCKS);

    public static class SoundEntry {
        private final SoundEvent event;
        private final SoundSource category;

        SoundEntry(String name, SoundSource category) {
            // This stub builds the sound event but never registers it, unlike Create, which
            // registers each of its sound events.
            this.event = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("create", name));
            this.category = category;
        }

        public SoundEvent getMainEvent() {
            return event;
        }

        public void play(Level world, Player entity, BlockPos pos, float volume, float pitch) {
            world.playSound(entity, pos, event, category, volume, pitch);
        }

        public void play(Level world, Player entity, Vec3 pos, float volume, float pitch) {
            world.playSound(entity, pos.x, pos.y, pos.z, event, category, volume, pitch);
        }
    }
}
