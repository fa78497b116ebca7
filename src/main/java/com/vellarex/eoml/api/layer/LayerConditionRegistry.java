/*
 * Keeps a global, insertion-ordered map from condition type id to its MapCodec, used to dispatch
 * on a type field. register rejects duplicate ids by throwing. codecFor wraps each decoded
 * condition in Typed so that it carries its id, and unwraps it again when encoding.
 */
package com.vellarex.eoml.api.layer;

import com.mojang.serialization.MapCodec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * 条件类型注册表。以稳定的字符串 id 为键，映射到该类型的 {@link MapCodec}。
 */
public final class LayerConditionRegistry {
    /**
     * Keeps the id next to the codec so that wrap can tag conditions with it.
     */
    private record Entry<T extends LayerCondition>(String id, MapCodec<T> codec) {}

    /**
     * Static and shared by every caller; LinkedHashMap keeps ids in registration order.
     */
    private static final Map<String, Entry<?>> TYPES = new LinkedHashMap<>();

    private LayerConditionRegistry() {
        throw new AssertionError("No instances.");
    }

    /**
     * 注册一种条件类型。
     *
     * @param id 稳定的类型 id，例如 {@code eoml:always}
     * @param codec 该类型的编解码器
     * @throws IllegalStateException 当该 id 已注册时抛出
     */
    public static synchronized <T extends LayerCondition> void register(String id, MapCodec<T> codec) {
        if (TYPES.containsKey(id)) {
            throw new IllegalStateException("条件类型重复注册：" + id);
        }
        TYPES.put(id, new Entry<>(id, codec));
    }

    /** 已注册的条件类型 id，按注册顺序。 */
    public static synchronized Set<String> ids() {
        // Returns a read-only view of the live key set rather than a snapshot, so later
        // registrations show through it.
        return Collections.unmodifiableSet(TYPES.keySet());
    }

    /** 该 id 是否已注册。 */
    public static synchronized boolean isRegistered(String id) {
        return TYPES.containsKey(id);
    }

    /** dispatch 用：由 {@code type} 字段取出对应类型的 MapCodec；未注册时为 null。 */
    public static MapCodec<? extends LayerCondition> codecFor(String id) {
        Entry<?> entry = TYPES.get(id);
        // An unknown id gives null rather than throwing.
        return entry == null ? null : wrap(entry);
    }

    /** 带上类型 id 的条件包装；求值与校验都委托给内部条件。 */
    public record Typed(String type, LayerCondition condition) implements LayerCondition {
        /**
         * test, requiredVariables and validate all forward to the wrapped condition, so wrapping
         * changes no behaviour; type only records the id.
         */
        @Override public boolean test(LayerVariables variables) {
            return condition.test(variables);
        }
        @Override public Set<String> requiredVariables() {
            return condition.requiredVariables();
        }
        @Override public Optional<String> validate(Set<String> available) {
            return condition.validate(available);
        }
    }

    private static <T extends LayerCondition> MapCodec<LayerCondition> wrap(Entry<T> entry) {
        // Decoding wraps the result with the entry id. Encoding casts the input to Typed and its
        // inner condition to T, so the input must be a Typed of this entry's type, as decoding
        // produces.
        return entry.codec().xmap(c -> new Typed(entry.id(), c), c -> (T) ((Typed) c).condition());
    }
}
