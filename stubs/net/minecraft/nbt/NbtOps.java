// Stand-in for Minecraft's net.minecraft.nbt.NbtOps, written for this project; not the library's code.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts plain Java values to tags and back through one create and one plain method, unlike the
 * game's NbtOps, which implements DynamicOps method by method (createInt, getMapValues and so on).
 */
public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    @Override
    public Tag create(Object plain) {
        return switch (plain) {
            case Tag t -> t.copy();
            case Boolean b -> new ValueTag(Tag.TAG_BYTE, (byte) (b ? 1 : 0));
            case Byte b -> new ValueTag(Tag.TAG_BYTE, b);
            case Short s -> new ValueTag(Tag.TAG_SHORT, s);
            case Integer i -> new ValueTag(Tag.TAG_INT, i);
            case Long l -> new ValueTag(Tag.TAG_LONG, l);
            case Float f -> new ValueTag(Tag.TAG_FLOAT, f);
            case Double d -> new ValueTag(Tag.TAG_DOUBLE, d);
            case String s -> new ValueTag(Tag.TAG_STRING, s);
            case byte[] a -> new ValueTag(Tag.TAG_BYTE_ARRAY, a.clone());
            case ByteBuffer b -> {
                byte[] a = new byte[b.remaining()];
                b.duplicate().get(a);
                yield new ValueTag(Tag.TAG_BYTE_ARRAY, a);
            }
            case int[] a -> new ValueTag(Tag.TAG_INT_ARRAY, a.clone());
            case long[] a -> new ValueTag(Tag.TAG_LONG_ARRAY, a.clone());
            case List<?> l -> {
                ListTag out = new ListTag();
                for (Object o : l)
                    out.add(create(o));
                yield out;
            }
            case Map<?, ?> m -> {
                CompoundTag out = new CompoundTag();
                m.forEach((k, v) -> out.put((String) k, create(v)));
                yield out;
            }
            default -> throw new IllegalArgumentException("No tag for " + plain);
        };
    }

    @Override
    public Object plain(Tag tag) {
        return switch (tag) {
            case ValueTag v -> v.copy() instanceof ValueTag c ? c.value : null;
            case ListTag l -> {
                List<Object> out = new ArrayList<>();
                for (Tag t : l)
                    out.add(plain(t));
                yield out;
            }
            case CompoundTag c -> {
                Map<String, Object> out = new LinkedHashMap<>();
                c.tags.forEach((k, v) -> out.put(k, plain(v)));
                yield out;
            }
            default -> null;
        };
    }
}
