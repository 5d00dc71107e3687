// Stand-in for Catnip's net.createmod.catnip.data.WorldAttached, written for this project; not the library's code.
package net.createmod.catnip.data;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.world.level.LevelAccessor;

/** One value per level, made on first use and dropped with the level. */
public class WorldAttached<T> {
    private final Map<LevelAccessor, T> values = new WeakHashMap<>();
    private final Function<LevelAccessor, T> factory;

    public WorldAttached(Function<LevelAccessor, T> factory) {
        this.factory = factory;
    }

    public T get(LevelAccessor level) {
        return values.computeIfAbsent(level, factory);
    }
}
