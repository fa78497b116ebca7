// Stand-in: a small working replacement for DataFixerUpper.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/** Reads and writes some fields of a map. */
public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> compressedDecode(DynamicOps<T> ops, T input);

    public abstract <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> builder);

    /** Reads and writes no fields. */
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            // Succeeds on any input, even one that is not a map, whereas the library's
            // compressedDecode first requires a map.
            @Override public <T> DataResult<A> compressedDecode(DynamicOps<T> ops, T input) { return DataResult.success(value); }
            @Override public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> builder) { return builder; }
        };
    }

    public Codec<A> codec() {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return compressedDecode(ops, input).map(a -> Pair.of(a, input));
            }
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return MapCodec.this.encode(input, ops, ops.mapBuilder()).build(prefix);
            }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return new MapCodec<>() {
            @Override public <T> DataResult<S> compressedDecode(DynamicOps<T> ops, T input) {
                return MapCodec.this.compressedDecode(ops, input).map(to);
            }
            @Override public <T> RecordBuilder<T> encode(S input, DynamicOps<T> ops, RecordBuilder<T> builder) {
                return MapCodec.this.encode(from.apply(input), ops, builder);
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }
}
