// Stand-in for Mojang codecs' com.mojang.serialization.Codec, written for this project; not the library's code.
package com.mojang.serialization;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.IntStream;

/**
 * Works on a plain Java form instead of the library's encoders and decoders over DynamicOps, so
 * encodeStart and parse only convert through ops.create and ops.plain.
 */
public interface Codec<A> {
    Codec<Integer> INT = simple(v -> v, o -> ((Number) o).intValue());
    Codec<Boolean> BOOL = simple(v -> v, o -> o instanceof Boolean b ? b : ((Number) o).intValue() != 0);
    Codec<Float> FLOAT = simple(v -> v, o -> ((Number) o).floatValue());
    Codec<Double> DOUBLE = simple(v -> v, o -> ((Number) o).doubleValue());
    Codec<String> STRING = simple(v -> v, o -> (String) o);
    Codec<ByteBuffer> BYTE_BUFFER = simple(v -> v, o -> o instanceof byte[] a ? ByteBuffer.wrap(a) : (ByteBuffer) o);
    Codec<IntStream> INT_STREAM = simple(IntStream::toArray, o -> IntStream.of((int[]) o));

    /** The plain form of a value. */
    Object write(A value);

    DataResult<A> read(Object plain);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        try {
            return DataResult.success(ops.create(write(value)));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Failed to encode " + value + ": " + e);
        }
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return read(ops.plain(input));
    }

    private static <A> Codec<A> simple(Function<A, Object> writer, Function<Object, A> reader) {
        return new Codec<>() {
            public Object write(A value) {
                return writer.apply(value);
            }

            public DataResult<A> read(Object plain) {
                try {
                    return DataResult.success(reader.apply(plain));
                } catch (RuntimeException e) {
                    return DataResult.error(() -> "Not a valid value: " + plain);
                }
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public Object write(S value) {
                return self.write(from.apply(value));
            }

            public DataResult<S> read(Object plain) {
                try {
                    // A mapping function that throws here becomes an error result, whereas the
                    // library's xmap only maps the result, so the exception escapes.
                    return self.read(plain).map(to);
                } catch (RuntimeException e) {
                    return DataResult.error(() -> "Not a valid value: " + plain + " (" + e + ")");
                }
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            public Object write(List<A> value) {
                List<Object> out = new ArrayList<>();
                for (A a : value)
                    out.add(self.write(a));
                return out;
            }

            public DataResult<List<A>> read(Object plain) {
                if (!(plain instanceof List<?> in))
                    return DataResult.error(() -> "Not a list: " + plain);
                List<A> out = new ArrayList<>();
                for (Object o : in) {
                    DataResult<A> r = self.read(o);
                    if (r.result().isEmpty())
                        return r.map(x -> null);
                    out.add(r.result().get());
                }
                return DataResult.success(out);
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return optionalFieldOf(name).flatXmap(
            o -> o.map(DataResult::success).orElseGet(() -> DataResult.error(() -> "No key " + name)), Optional::of);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.field(name, this);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).flatXmap(o -> DataResult.success(o.orElse(defaultValue)),
            a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
