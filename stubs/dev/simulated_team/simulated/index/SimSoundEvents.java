// Stand-in for Simulated's dev.simulated_team.simulated.index.SimSoundEvents, written for this project; not the library's code.
package dev.simulated_team.simulated.index;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class SimSoundEvents {
    public static final Entry LINKED_TYPEWRITER_DING = new Entry("linked_typewriter_ding");
    public static final Entry LINKED_TYPEWRITER_TAP = new Entry("linked_typewriter_tap");
    public static final Entry LINKED_TYPEWRITER_UNTAP = new Entry("linked_typewriter_untap");
    public static final Entry ROPE_WINCH_STRETCH = new Entry("rope_winch_stretch");

    private SimSoundEvents() {
    }

    public static final class Entry {
        private final SoundEvent event;

        Entry(String name) {
            this.event = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("simulated", name));
        }

        public SoundEvent event() {
            return event;
        }
    }
}
