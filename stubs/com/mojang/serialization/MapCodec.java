// Stand-in for Mojang codecs' com.mojang.serialization.MapCodec, written for this project; not the library's code.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

// Reads and writes some keys of a map in the plain form (see DynamicOps).
public abstract class MapCodec<A> {
    /**
     * Decodes from and encodes into a plain String-keyed Java map rather than the library's
     * ops-based map and record builder, so no DynamicOps is needed here.
     */
    public abstract DataResult<A> decode(Map<String, Object> map);

    public abstract void encode(A value, Map<String, Object> out);

    static <A> MapCodec<Optional<A>> field(String name, Codec<A> codec) {
        return new MapCodec<>() {
            public DataResult<Optional<A>> decode(Map<String, Object> map) {
                Object o = map.get(name);
                return o == null ? DataResult.success(Optional.empty()) : codec.read(o).map(Optional::of);
            }

            public void encode(Optional<A> value, Map<String, Object> out) {
                value.ifPresent(v -> out.put(name, codec.write(v)));
            }
        };
    }

    <B> MapCodec<B> flatXmap(Function<A, DataResult<B>> to, Function<B, A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public DataResult<B> decode(Map<String, Object> map) {
                return self.decode(map).flatMap(to);
            }

            public void encode(B value, Map<String, Object> out) {
                self.encode(from.apply(value), out);
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public Object write(A value) {
                Map<String, Object> out = new LinkedHashMap<>();
                self.encode(value, out);
                return out;
            }

            @SuppressWarnings("unchecked")
            public DataResult<A> read(Object plain) {
                return plain instanceof Map<?, ?> m ? self.decode((Map<String, Object>) m) : DataResult.error(() -> "Not a map: " + plain);
            }
        };
    }
}
