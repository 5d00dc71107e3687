// Stand-in for Minecraft's net.minecraft.nbt.Tag, written for this project; not the library's code.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Objects;

public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
        TAG_BYTE_ARRAY = 7, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_LONG_ARRAY = 12,
        TAG_ANY_NUMERIC = 99;

    byte getId();

    Tag copy();

    String getAsString();
}

// The scalar and array tags (byte to double, string, byte/int/long arrays): a type id and a Java value.
final class ValueTag implements Tag {
    final byte id;
    final Object value;

    ValueTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    public byte getId() {
        return id;
    }

    public Tag copy() {
        return switch (id) {
            case TAG_BYTE_ARRAY -> new ValueTag(id, ((byte[]) value).clone());
            case TAG_INT_ARRAY -> new ValueTag(id, ((int[]) value).clone());
            case TAG_LONG_ARRAY -> new ValueTag(id, ((long[]) value).clone());
            default -> this;
        };
    }

    /**
     * Numbers and arrays come out as bare Java text such as 1 or [1, 2, 3], where the game's SNBT
     * gives 1b, 3L or [I;1,2,3].
     */
    public String getAsString() {
        return value instanceof int[] a ? Arrays.toString(a) : value instanceof byte[] b ? Arrays.toString(b)
            : value instanceof long[] l ? Arrays.toString(l) : String.valueOf(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueTag t && t.id == id && Objects.deepEquals(t.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[] {value}) * 31 + id;
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
