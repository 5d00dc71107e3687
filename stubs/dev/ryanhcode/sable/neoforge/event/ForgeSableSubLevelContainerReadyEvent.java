// Stand-in for Sable's dev.ryanhcode.sable.neoforge.event.ForgeSableSubLevelContainerReadyEvent, written for this project; not the library's code.
package dev.ryanhcode.sable.neoforge.event;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

/** Posted on NeoForge.EVENT_BUS when a level's sub-level container is made. */
public class ForgeSableSubLevelContainerReadyEvent extends Event {
    private final Level level;

    public ForgeSableSubLevelContainerReadyEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }
}
