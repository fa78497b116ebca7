// Stand-in: a small working replacement for DataFixerUpper.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

/** Collects the fields of one map, in the order added. */
public final class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final Map<String, T> fields = new LinkedHashMap<>();
    private String errors;

    RecordBuilder(DynamicOps<T> ops) { this.ops = ops; }

    public RecordBuilder<T> add(String key, T value) {
        fields.put(key, value);
        return this;
    }

    public RecordBuilder<T> add(String key, DataResult<T> value) {
        value.resultOrPartial(message -> errors = errors == null ? message : errors + "; " + message)
                .ifPresent(v -> fields.put(key, v));
        return this;
    }

    /** The fields merged onto {@code prefix}, which is empty or a map. */
    public DataResult<T> build(T prefix) {
        DataResult<Map<String, T>> base = ops.empty().equals(prefix) ? DataResult.success(Map.of()) : ops.getMap(prefix);
        DataResult<T> built = base.map(map -> {
            Map<String, T> merged = new LinkedHashMap<>(map);
            merged.putAll(fields);
            return ops.createMap(merged);
        });
        String message = errors;
        return message == null ? built : built.flatMap(v -> DataResult.error(() -> message, v));
    }
}
