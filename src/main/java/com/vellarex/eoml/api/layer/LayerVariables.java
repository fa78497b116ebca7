/*
 * Represents a read-only set of named text values that conditions query, with typed getters that
 * parse the text on each call. Builder collects values, drops nulls and keeps the first value
 * written for a name, and build copies them into an immutable Simple, returning the shared EMPTY
 * when nothing was written.
 */
package com.vellarex.eoml.api.layer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.Set;

/**
 * 自由变量集：名称到文本值。
 *
 * <p>值一律存成文本；需要数值 / 布尔判断的 {@link LayerCondition} 自行解析。
 */
public interface LayerVariables {
    /** 没有变量。 */
    LayerVariables EMPTY = new Simple(Map.of());

    /**
     * 查找变量的文本值。
     *
     * @param name 变量名，如 {@code "north"} 或 {@code "property:facing"}
     * @return 变量值；缺失时为空
     */
    Optional<String> get(String name);

    /** 本集合提供的全部变量名。 */
    Set<String> names();

    /**
     * 取文本值，缺失时返回给定默认值。
     *
     * @param name         变量名
     * @param defaultValue 默认值
     * @return 变量值或默认值
     */
    default String getOrDefault(String name, String defaultValue) {
        return get(name).orElse(defaultValue);
    }

    /**
     * 判断变量是否等于给定文本。
     *
     * @param name  变量名
     * @param value 期望值
     * @return 变量是否存在且值相等
     */
    default boolean is(String name, String value) {
        // A missing variable gives false rather than an error; the comparison is exact and
        // case-sensitive.
        return get(name).filter(value::equals).isPresent();
    }

    /** 判断变量是否存在。 */
    default boolean has(String name) {
        return get(name).isPresent();
    }

    /** 按整数取值，不存在或无法解析时为空。 */
    default OptionalInt getInt(String name) {
        Optional<String> value = get(name);
        if (value.isEmpty()) return OptionalInt.empty();
        try {
            // Trims surrounding whitespace first, so " 12 " gives 12, while "12.5" or a number
            // outside int range gives empty.
            return OptionalInt.of(Integer.parseInt(value.get().trim()));
        } catch (NumberFormatException error) {
            return OptionalInt.empty();
        }
    }

    /** 按浮点取值，不存在或无法解析时为空。 */
    default OptionalDouble getDouble(String name) {
        Optional<String> value = get(name);
        if (value.isEmpty()) return OptionalDouble.empty();
        try {
            // Trims before parsing; Double.parseDouble also accepts forms such as "1e3" and "NaN".
            return OptionalDouble.of(Double.parseDouble(value.get().trim()));
        } catch (NumberFormatException error) {
            return OptionalDouble.empty();
        }
    }

    /** 按布尔取值；缺失时为空，不是 {@code true} 的文本视为 {@code false}。 */
    default Optional<Boolean> getBoolean(String name) {
        // After trimming, only "true" in any letter case gives true; "yes" or "1" gives false.
        return get(name).map(value -> Boolean.parseBoolean(value.trim()));
    }

    /** 由给定映射构造（拷贝）。 */
    static LayerVariables of(Map<String, String> values) {
        if (values.isEmpty()) return EMPTY;
        // Map.copyOf makes an immutable copy, rejects null keys or values, and does not promise to
        // keep the builder's insertion order.
        return new Simple(Map.copyOf(values));
    }

    /** 创建构建器。 */
    static Builder builder() {
        return new Builder();
    }

    /** 基于 Map 的默认实现。 */
    record Simple(Map<String, String> values) implements LayerVariables {
        @Override
        public Optional<String> get(String name) {
            return Optional.ofNullable(values.get(name));
        }

        @Override
        public Set<String> names() {
            return Collections.unmodifiableSet(values.keySet());
        }
    }

    /** 逐个提供者收集变量。先写入者为准。 */
    final class Builder {
        /**
         * Insertion-ordered and mutable until build; each build copies the map, so later puts do
         * not change a set already built.
         */
        private final Map<String, String> values = new LinkedHashMap<>();

        private Builder() {}

        /** 写入一个变量；值为 null 或已有同名值时不写入。 */
        public Builder put(String name, String value) {
            // putIfAbsent keeps the first value, so a later provider cannot override an earlier
            // one; null values never reach the map.
            if (value != null) values.putIfAbsent(name, value);
            return this;
        }

        /** 写入变量，值按 {@code String.valueOf} 转成文本；值为 null 时不写入。 */
        public Builder put(String name, Object value) {
            // For example, put("count", 3) stores "3".
            return value == null ? this : put(name, String.valueOf(value));
        }

        /** 该变量是否已被写入。 */
        public boolean contains(String name) {
            return values.containsKey(name);
        }

        /** 冻结为不可变集合。 */
        public LayerVariables build() {
            // An empty builder gives the shared EMPTY instance.
            return LayerVariables.of(values);
        }
    }
}
