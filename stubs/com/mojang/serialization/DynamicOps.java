// Stand-in: a small working replacement for DataFixerUpper.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

/** Reads and writes one serialized form T (maps, lists, strings, numbers, booleans). */
public interface DynamicOps<T> {
    T empty();
    T createString(String value);
    DataResult<String> getStringValue(T input);
    T createNumeric(Number value);
    DataResult<Number> getNumberValue(T input);
    T createBoolean(boolean value);
    DataResult<Boolean> getBooleanValue(T input);
    T createList(List<T> values);
    DataResult<List<T>> getList(T input);
    T createMap(Map<String, T> values);
    DataResult<Map<String, T>> getMap(T input);

    default DataResult<T> get(T input, String key) {
        return getMap(input).flatMap(map -> map.containsKey(key) ? DataResult.success(map.get(key))
                : DataResult.error(() -> "No key " + key + " in " + input));
    }

    default RecordBuilder<T> mapBuilder() { return new RecordBuilder<>(this); }
}
