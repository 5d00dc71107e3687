// Stand-in for NeoForge's net.neoforged.neoforge.attachment.AttachmentHolder, written for this project; not the library's code.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Holds data attachments (chunks extend it); saves those with a codec under their registry id. */
public abstract class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        AttachmentType<T> attachment = type.get();
        return (T) attachments.computeIfAbsent(attachment, ignored -> attachment.defaultValue.get());
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getExistingDataOrNull(Supplier<AttachmentType<T>> type) {
        return (T) attachments.get(type.get());
    }

    /** The saved attachments, or null when none is to be saved. */
    @Nullable
    public CompoundTag serializeAttachments(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        attachments.forEach((type, value) -> save(registries, tag, type, value));
        return tag.isEmpty() ? null : tag;
    }

    public void deserializeAttachments(HolderLookup.Provider registries, CompoundTag tag) {
        // Keys that name no registered type, or a type without a codec, are skipped here with no
        // log; NeoForge logs an error for an unknown key.
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            if (type != null && type.codec != null) {
                type.codec.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag.get(key)).result().ifPresent(value -> attachments.put(type, value));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void save(HolderLookup.Provider registries, CompoundTag tag, AttachmentType<T> type, Object value) {
        if (type.codec == null || !type.shouldSerialize.test((T) value)) return;
        type.codec.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), (T) value).result()
                .ifPresent(saved -> tag.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), saved));
    }
}
