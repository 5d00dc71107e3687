// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag, written for this project; not the library's code.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.UUIDUtil;

public class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        public Object write(CompoundTag value) {
            return NbtOps.INSTANCE.plain(value);
        }

        public com.mojang.serialization.DataResult<CompoundTag> read(Object plain) {
            return NbtOps.INSTANCE.create(plain) instanceof CompoundTag c ? com.mojang.serialization.DataResult.success(c)
                : com.mojang.serialization.DataResult.error(() -> "Not a compound tag: " + plain);
        }
    };
    /**
     * Keeps insertion order, unlike the game's compound, which holds its tags in a HashMap, so key
     * order there is not fixed.
     */
    final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag value) {
        return tags.put(key, value);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.getId() == type || type == TAG_ANY_NUMERIC && t.getId() >= TAG_BYTE && t.getId() <= TAG_DOUBLE);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    private void putValue(String key, byte id, Object value) {
        tags.put(key, new ValueTag(id, value));
    }

    private Number number(String key) {
        return tags.get(key) instanceof ValueTag t && t.value instanceof Number n ? n : 0;
    }

    private Object value(String key, byte id) {
        return tags.get(key) instanceof ValueTag t && t.id == id ? t.value : null;
    }

    public void putByte(String key, byte v) { putValue(key, TAG_BYTE, v); }
    public void putBoolean(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }
    public void putInt(String key, int v) { putValue(key, TAG_INT, v); }
    public void putLong(String key, long v) { putValue(key, TAG_LONG, v); }
    public void putFloat(String key, float v) { putValue(key, TAG_FLOAT, v); }
    public void putDouble(String key, double v) { putValue(key, TAG_DOUBLE, v); }
    public void putString(String key, String v) { putValue(key, TAG_STRING, v); }
    public void putIntArray(String key, int[] v) { putValue(key, TAG_INT_ARRAY, v); }
    public void putUUID(String key, UUID id) { putIntArray(key, UUIDUtil.uuidToIntArray(id)); }
    public byte getByte(String key) { return number(key).byteValue(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public double getDouble(String key) { return number(key).doubleValue(); }

    public String getString(String key) {
        return value(key, TAG_STRING) instanceof String s ? s : "";
    }

    public int[] getIntArray(String key) {
        return value(key, TAG_INT_ARRAY) instanceof int[] a ? a : new int[0];
    }

    public boolean hasUUID(String key) {
        return getIntArray(key).length == 4;
    }

    public UUID getUUID(String key) {
        int[] a = getIntArray(key);
        if (a.length != 4)
            throw new IllegalArgumentException("a UUID needs 4 ints, got " + a.length);
        return UUIDUtil.uuidFromIntArray(a);
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == elementType))
            return l;
        return new ListTag();
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    @Override
    public String getAsString() {
        StringBuilder sb = new StringBuilder("{");
        // Keys and values are written bare and numbers carry no type suffix, unlike the game's
        // SNBT, which quotes string values and writes numbers as 1b or 3L.
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v.getAsString()));
        return sb.append('}').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
