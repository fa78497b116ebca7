/*
 * Builds a LayerCondition codec that dispatches on a "type" string through LayerConditionRegistry.
 * Decoding reads the id, fetches its MapCodec, decodes the fields from the same map and wraps them
 * in Typed with that id. Encoding accepts only Typed values and writes "type" before the fields.
 */
package com.vellarex.eoml.forge.layers;

import com.vellarex.eoml.api.layer.LayerCondition;
import com.vellarex.eoml.api.layer.LayerConditionRegistry;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.RecordBuilder;

/**
 * {@link LayerConditionRegistry} 类型分发 codec：按 {@code "type"} 查出该类型注册的 {@link MapCodec}，
 * 用它走 {@code compressedDecode} 解出字段，再包上类型 id；编码反向，先写 {@code "type"} 再写字段。
 */
public final class LayerConditionCodecs {

    private static final String TYPE_KEY = "type";

    private LayerConditionCodecs() {
        throw new AssertionError("No instances.");
    }

    public static Codec<LayerCondition> create() {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<LayerCondition, T>> decode(DynamicOps<T> ops, T input) {
                // A missing "type" key or a non-string value fails here, before any registry
                // lookup.
                return ops.get(input, TYPE_KEY)
                        .flatMap(ops::getStringValue)
                        .flatMap(id -> {
                            final MapCodec<? extends LayerCondition> codec = LayerConditionRegistry.codecFor(id);
                            // An unknown id fails with the list of registered ids, so a misspelled
                            // type can be compared against valid ones.
                            if (codec == null) {
                                return DataResult.error(() -> "未注册的条件类型：" + id + "；已注册的有 "
                                        + LayerConditionRegistry.ids());
                            }
                            // The type's MapCodec reads its fields from the whole input map, and
                            // the pair's remainder is that same input.
                            return codec.compressedDecode(ops, input)
                                    .map(condition -> Pair.of(new LayerConditionRegistry.Typed(id, condition), input));
                        });
            }

            @Override
            public <T> DataResult<T> encode(LayerCondition input, DynamicOps<T> ops, T prefix) {
                // Only Typed carries the id needed to pick a codec, so a condition built without
                // one cannot be encoded.
                if (!(input instanceof LayerConditionRegistry.Typed typed)) {
                    return DataResult.error(() -> "条件缺少类型 id，无法编码；经 codec 解出来的条件一定带 id，手写的实例不带");
                }
                final MapCodec<? extends LayerCondition> codec = LayerConditionRegistry.codecFor(typed.type());
                if (codec == null) {
                    return DataResult.error(() -> "未注册的条件类型：" + typed.type());
                }
                return encodeWith(codec, typed, ops, prefix);
            }
        };
    }

    private static <T> DataResult<T> encodeWith(MapCodec<? extends LayerCondition> codec,
                                                LayerConditionRegistry.Typed typed,
                                                DynamicOps<T> ops, T prefix) {
        // "type" is added before the fields, and build merges the finished map into prefix.
        final RecordBuilder<T> builder = ops.mapBuilder();
        builder.add(TYPE_KEY, ops.createString(typed.type()));
        // The wildcard codec cannot take the condition directly, so this cast depends on the
        // condition being the type registered under that id.
        @SuppressWarnings("unchecked")
        final MapCodec<LayerCondition> cast = (MapCodec<LayerCondition>) codec;
        return cast.encode(typed.condition(), ops, builder).build(prefix);
    }
}
