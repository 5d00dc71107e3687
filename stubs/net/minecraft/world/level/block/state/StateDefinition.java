// Stand-in for Minecraft's net.minecraft.world.level.block.state.StateDefinition, written for this project; not the library's code.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.world.level.block.state.properties.Property;
import org.jetbrains.annotations.Nullable;

public class StateDefinition<O, S> {
    private final Map<String, Property<?>> properties;
    private final List<S> states = new ArrayList<>();
    private final Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();

    private StateDefinition(Map<String, Property<?>> properties, Function<Map<Property<?>, Comparable<?>>, S> factory) {
        this.properties = properties;
        // Every combination of property values becomes one state.
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>(List.of(Map.of()));
        for (Property<?> property : properties.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos)
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(combo);
                    m.put(property, value);
                    next.add(m);
                }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> combo : combos) {
            S state = factory.apply(combo);
            states.add(state);
            byValues.put(combo, state);
        }
    }

    public List<S> getPossibleStates() { return states; }
    @Nullable public Property<?> getProperty(String name) { return properties.get(name); }
    S get(Map<Property<?>, Comparable<?>> values) { return byValues.get(values); }

    public static class Builder<O, S> {
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder<O, S> add(Property<?>... added) {
            // A property with a name already added replaces the earlier one here; Minecraft's
            // builder throws on a duplicate name and also checks the name's characters.
            for (Property<?> p : added) properties.put(p.getName(), p);
            return this;
        }

        public StateDefinition<O, S> create(Function<Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(properties, factory);
        }
    }
}
