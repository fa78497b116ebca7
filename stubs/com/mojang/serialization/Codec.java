// Stand-in: a small working replacement for DataFixerUpper.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/** Decodes a value of A from any {@link DynamicOps} form and encodes it back. */
public interface Codec<A> {
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    Codec<String> STRING = new Codec<>() {
        @Override public <T> DataResult<Pair<String, T>> decode(DynamicOps<T> ops, T input) {
            // The remainder is input itself, whereas the library's primitive codecs return
            // ops.empty() as what is left.
            return ops.getStringValue(input).map(s -> Pair.of(s, input));
        }
        @Override public <T> DataResult<T> encode(String input, DynamicOps<T> ops, T prefix) {
            // prefix is ignored here; the library merges the value into it with mergeToPrimitive,
            // which fails on a non-empty prefix.
            return DataResult.success(ops.createString(input));
        }
    };
    /**
     * Like STRING, this returns input as the remainder and drops prefix, where the library returns
     * ops.empty() and merges into prefix.
     */
    Codec<Boolean> BOOL = new Codec<>() {
        @Override public <T> DataResult<Pair<Boolean, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input).map(b -> Pair.of(b, input));
        }
        @Override public <T> DataResult<T> encode(Boolean input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createBoolean(input));
        }
    };
    Codec<Integer> INT = number().flatXmap(n -> DataResult.success(n.intValue()), DataResult::success);
    Codec<Double> DOUBLE = number().flatXmap(n -> DataResult.success(n.doubleValue()), DataResult::success);

    /**
     * This has STRING's remainder and prefix behaviour; the library's INT and DOUBLE write through
     * createInt and createDouble rather than createNumeric.
     */
    private static Codec<Number> number() {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<Number, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(n -> Pair.of(n, input));
            }
            @Override public <T> DataResult<T> encode(Number input, DynamicOps<T> ops, T prefix) {
                return DataResult.success(ops.createNumeric(input));
            }
        };
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    /** A list; bad elements are reported and left out of the partial result. */
    default Codec<List<A>> listOf() {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(items -> {
                    List<A> out = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    for (T item : items) Codec.this.parse(ops, item).resultOrPartial(errors::add).ifPresent(out::add);
                    Pair<List<A>, T> pair = Pair.of(out, input);
                    return errors.isEmpty() ? DataResult.success(pair) : DataResult.error(() -> String.join("; ", errors), pair);
                });
            }
            @Override public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                for (A a : input) Codec.this.encode(a, ops, ops.empty()).resultOrPartial(errors::add).ifPresent(out::add);
                T list = ops.createList(out);
                return errors.isEmpty() ? DataResult.success(list) : DataResult.error(() -> String.join("; ", errors), list);
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>() {
            @Override public <T> DataResult<A> compressedDecode(DynamicOps<T> ops, T input) {
                return ops.get(input, name).flatMap(value -> Codec.this.parse(ops, value));
            }
            @Override public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> builder) {
                return builder.add(name, Codec.this.encode(input, ops, ops.empty()));
            }
        };
    }

    /** Empty when the key is absent; a present but bad value is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new MapCodec<>() {
            @Override public <T> DataResult<Optional<A>> compressedDecode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> map.containsKey(name)
                        ? Codec.this.parse(ops, map.get(name)).map(Optional::of) : DataResult.success(Optional.empty()));
            }
            @Override public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> builder) {
                return input.isPresent() ? builder.add(name, Codec.this.encode(input.get(), ops, ops.empty())) : builder;
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue), Optional::of);
    }

    default <S> Codec<S> flatXmap(Function<? super A, DataResult<S>> to, Function<? super S, DataResult<A>> from) {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return Codec.this.parse(ops, input).flatMap(to).map(s -> Pair.of(s, input));
            }
            @Override public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(a -> Codec.this.encode(a, ops, prefix));
            }
        };
    }

    /** A map whose {@code typeKey} names, through this codec, the map codec for the rest. */
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
                                  Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<E, T>> decode(DynamicOps<T> ops, T input) {
                return ops.get(input, typeKey).flatMap(t -> Codec.this.parse(ops, t)).flatMap(id -> {
                    MapCodec<? extends E> chosen = codec.apply(id);
                    return chosen == null ? DataResult.error(() -> "Unknown " + typeKey + ": " + id)
                            : chosen.compressedDecode(ops, input).map(e -> Pair.of((E) e, input));
                });
            }
            @SuppressWarnings("unchecked")
            @Override public <T> DataResult<T> encode(E input, DynamicOps<T> ops, T prefix) {
                A id = type.apply(input);
                MapCodec<E> chosen = id == null ? null : (MapCodec<E>) codec.apply(id);
                if (chosen == null) return DataResult.error(() -> "No " + typeKey + " for " + input);
                return Codec.this.encode(id, ops, ops.empty()).flatMap(t ->
                        chosen.encode(input, ops, ops.mapBuilder().add(typeKey, t)).build(prefix));
            }
        };
    }
}
