// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager, written for this project; not the library's code.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

/** Records played and stopped sounds; tickable ones are ticked until they stop themselves. */
public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();
    public final List<SoundInstance> stopped = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
        active.add(sound);
    }

    public void stop(SoundInstance sound) {
        if (active.remove(sound)) stopped.add(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return active.contains(sound);
    }

    /** The host calls this once a client tick. */
    public void tick() {
        for (SoundInstance sound : List.copyOf(active)) {
            if (!(sound instanceof AbstractTickableSoundInstance tickable)) continue;
            if (!tickable.isStopped()) tickable.tick();
            if (tickable.isStopped()) stop(sound);
        }
    }
}
