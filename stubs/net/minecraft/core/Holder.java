// Stand-in for Minecraft's net.minecraft.core.Holder, written for this project; not the library's code.
package net.minecraft.core;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    class Reference<T> implements Holder<T> {
        private ResourceKey<T> key;
        private T value;
        private final Set<TagKey<T>> tags = new HashSet<>();

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Returns null for an intrusive holder that is not yet registered, where the game's
         * Reference throws IllegalStateException.
         */
        public ResourceKey<T> key() {
            return key;
        }

        void bind(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public void bindTags(Collection<TagKey<T>> tags) {
            this.tags.clear();
            this.tags.addAll(tags);
        }

        @Override
        public T value() {
            if (value == null)
                throw new IllegalStateException(key + " has no value yet");
            return value;
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
