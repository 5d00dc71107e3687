// Stand-in for Minecraft's net.minecraft.core.RegistryAccess, written for this project; not the library's code.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    // A view of the given registry of registries (the game's frozen registry access).
    @SuppressWarnings("unchecked")
    static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new RegistryAccess() {
            public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
                Registry<?> r = registries.get(key.location());
                if (r == null)
                    throw new IllegalStateException("Missing registry: " + key);
                return (HolderLookup.RegistryLookup<T>) r;
            }
        };
    }
}
