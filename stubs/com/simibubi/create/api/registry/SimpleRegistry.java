// Stand-in for Create's com.simibubi.create.api.registry.SimpleRegistry, written for this project; not the library's code.
package com.simibubi.create.api.registry;

import java.util.HashMap;
import java.util.Map;

public class SimpleRegistry<K, V> {

    private final Map<K, V> entries = new HashMap<>();

    public void register(K object, V value) {
        entries.put(object, value);
    }

    public V get(K object) {
        return entries.get(object);
    }
}
