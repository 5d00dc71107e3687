// Stand-in for Minecraft's net.minecraft.world.item.ItemStack, written for this project; not the library's code.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /** Saved as a compound: id, count, damage and the persistent components by registry id. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = CompoundTag.CODEC.xmap(ItemStack::fromTag, ItemStack::toTag);
    /**
     * Sends the stack as one NBT compound here; the game writes the count, the item and the
     * component patch as separate fields.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buffer) {
            CompoundTag tag = buffer.readNbt();
            return tag == null ? EMPTY : fromTag(tag);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ItemStack stack) {
            buffer.writeNbt(stack.toTag());
        }
    };

    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return getItem().builtInRegistryHolder().is(tag); }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int amount) { setCount(count + amount); }
    public void shrink(int amount) { grow(-amount); }
    public int getMaxStackSize() { return getItem().maxStackSize; }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    // data components
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.damage == b.damage && a.components.equals(b.components));
    }

    // durability
    public int getMaxDamage() { return getItem().maxDamage; }
    public boolean isDamageableItem() { return getMaxDamage() > 0; }
    public int getDamageValue() { return damage; }
    public boolean isDamaged() { return isDamageableItem() && damage > 0; }

    /** Adds damage unless the holder is a creative player; the stack breaks (shrinks by one) at its maximum. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (!isDamageableItem() || amount <= 0 || entity instanceof Player player && player.getAbilities().instabuild) return;
        if (entity.level().isClientSide) return;
        // Here no enchantment lowers the amount and breaking runs no callback; the game applies
        // durability enchantments and tells the holder that the item broke.
        int next = damage + amount;
        if (next >= getMaxDamage()) {
            shrink(1);
            damage = 0;
        } else {
            damage = next;
        }
    }

    // saving
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("an empty stack has no saved form");
        // Ignores the registry lookup here; the game encodes with registry-aware ops.
        return toTag();
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        ItemStack stack = tag instanceof CompoundTag compound ? fromTag(compound) : EMPTY;
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        if (isEmpty()) return tag;
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        // Damage is a top-level key here; the game saves it as a data component.
        if (damage > 0) tag.putInt("damage", damage);
        CompoundTag saved = new CompoundTag();
        components.forEach((type, value) -> {
            Codec codec = type.codec();
            if (codec != null) saved.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(),
                    (Tag) codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow());
        });
        if (!saved.isEmpty()) tag.put("components", saved);
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ItemStack fromTag(CompoundTag tag) {
        if (!tag.contains("id")) return EMPTY;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        ItemStack stack = new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
        stack.damage = tag.getInt("damage");
        CompoundTag saved = tag.getCompound("components");
        for (String key : saved.getAllKeys()) {
            DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
            if (type != null && type.codec() != null) stack.components.put(type, type.codec().parse(NbtOps.INSTANCE, saved.get(key)).getOrThrow());
        }
        return stack;
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
