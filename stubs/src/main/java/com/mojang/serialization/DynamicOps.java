/* Stand-in for DynamicOps (Minecraft 26.1 / Mojang DFU): generic operations on a tree format T. */
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createString(String value);

    T createList(Stream<T> values);

    T createMap(Map<T, T> map); // keys are string values

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    /**
     * Booleans become byte numbers through createNumeric; DFU's default goes through createByte,
     * which this interface lacks.
     */
    default T createBoolean(boolean value) { return createNumeric((byte) (value ? 1 : 0)); }

    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(number -> number.byteValue() != 0); }

    default DataResult<Map<T, T>> getMap(T input) {
        return getMapValues(input).map(stream -> {
            Map<T, T> map = new LinkedHashMap<>();
            stream.forEach(p -> map.put(p.getFirst(), p.getSecond()));
            return map;
        });
    }

    default DataResult<T> get(T input, String key) {
        return getMapValues(input).flatMap(stream -> stream
                .filter(p -> getStringValue(p.getFirst()).result().filter(key::equals).isPresent())
                .findFirst().map(p -> DataResult.success(p.getSecond()))
                .orElseGet(() -> DataResult.error(() -> "No key " + key)));
    }

    // An empty map input starts a new map.
    default DataResult<T> mergeToMap(T map, T key, T value) {
        DataResult<Map<T, T>> old = map.equals(empty()) ? DataResult.success(new LinkedHashMap<>()) : getMap(map);
        return old.map(entries -> {
            entries.put(key, value);
            return createMap(entries);
        });
    }

    // Walks maps, lists, strings and numbers; anything else becomes out's empty value.
    @SuppressWarnings("unchecked")
    default <U> U convertTo(DynamicOps<U> out, T input) {
        if (out == this)
            return (U) input;
        if (getMapValues(input).isSuccess()) {
            Map<U, U> map = new LinkedHashMap<>();
            getMapValues(input).getOrThrow().forEach(p -> map.put(convertTo(out, p.getFirst()), convertTo(out, p.getSecond())));
            return out.createMap(map);
        }
        return getStream(input).map(s -> out.createList(s.map(v -> convertTo(out, v))))
                .result().or(() -> getStringValue(input).map(out::createString).result())
                .or(() -> getNumberValue(input).map(out::createNumeric).result()).orElseGet(out::empty);
    }
}
