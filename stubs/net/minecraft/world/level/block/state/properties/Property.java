// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Property, written for this project; not the library's code.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    /**
     * Keeps identity equals; Minecraft's Property compares name and value class.
     */
    protected Property(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public abstract Collection<T> getPossibleValues();
    public abstract String getName(T value);

    public Optional<T> getValue(String value) {
        for (T v : getPossibleValues()) if (getName(v).equals(value)) return Optional.of(v);
        return Optional.empty();
    }

    @Override
    public String toString() { return name; }
}
