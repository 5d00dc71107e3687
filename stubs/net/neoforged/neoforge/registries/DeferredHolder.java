// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder, written for this project; not the library's code.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** A registry entry, usable once its DeferredRegister has registered it. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private Holder<R> registered;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    void bind(Registry<R> registry) {
        registered = registry.get(key).orElseThrow();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // NeoForge looks the entry up on first use; this stub has a value only after
        // DeferredRegister calls bind.
        if (registered == null) throw new NullPointerException(key.location() + " is not registered yet");
        return (T) registered.value();
    }

    @Override
    public R value() {
        return get();
    }

    @Override
    public boolean is(TagKey<R> tag) {
        return registered != null && registered.is(tag);
    }
}
