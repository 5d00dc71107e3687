// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData, written for this project; not the library's code.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> COUNTS = new HashMap<>();
    private final SyncedDataHolder owner;
    private final Map<EntityDataAccessor<?>, Object> values;

    private SynchedEntityData(SyncedDataHolder owner, Map<EntityDataAccessor<?>, Object> values) {
        this.owner = owner;
        this.values = values;
    }

    // Ids count on from those of the superclasses, so each class's ids are unique along its hierarchy.
    public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner, EntityDataSerializer<T> serializer) {
        // No upper bound on ids here; Minecraft throws once an id passes 254.
        synchronized (COUNTS) {
            int id = count(owner);
            COUNTS.put(owner, id + 1);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    private static int count(Class<?> c) {
        if (c == null)
            return 0;
        Integer n = COUNTS.get(c);
        return n != null ? n : count(c.getSuperclass());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor))
            throw new IllegalArgumentException("no synced value " + accessor.id());
        return (T) values.get(accessor);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        // No dirty flag is kept here, unlike Minecraft, which marks the changed value for its next
        // data packet.
        if (!Objects.equals(get(accessor), value)) {
            values.put(accessor, value);
            owner.onSyncedDataUpdated(accessor);
        }
    }

    // Host: takes every value of another copy, as a client copy does from the server's data packets.
    @SuppressWarnings("unchecked")
    public void assignValues(SynchedEntityData from) {
        for (Map.Entry<EntityDataAccessor<?>, Object> value : from.values.entrySet())
            set((EntityDataAccessor<Object>) value.getKey(), value.getValue());
    }

    public static class Builder {
        private final SyncedDataHolder owner;
        private final Map<EntityDataAccessor<?>, Object> values = new LinkedHashMap<>();

        public Builder(SyncedDataHolder owner) {
            this.owner = owner;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.containsKey(accessor))
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            values.put(accessor, value);
            return this;
        }

        public SynchedEntityData build() {
            // Ids left undefined are not checked here, unlike Minecraft, whose build throws on a
            // gap.
            return new SynchedEntityData(owner, values);
        }
    }
}
