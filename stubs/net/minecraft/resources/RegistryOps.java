// Stand-in for Minecraft's net.minecraft.resources.RegistryOps, written for this project; not the library's code.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;

public class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    /**
     * Stored but never read here, unlike Minecraft, which uses it to look up registry entries.
     */
    private final HolderLookup.Provider lookup;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookup) {
        this.delegate = delegate;
        this.lookup = lookup;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookup) {
        return new RegistryOps<>(delegate, lookup);
    }

    @Override
    public T create(Object plain) {
        return delegate.create(plain);
    }

    @Override
    public Object plain(T value) {
        return delegate.plain(value);
    }
}
