/* Stand-in for MapCodec (Minecraft 26.1 / Mojang DFU): encodes A as named fields of a map. */
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Fields arrive as a Map keyed by plain strings, where DFU's MapCodec reads a MapLike keyed by the
 * ops' own values.
 */
public abstract class MapCodec<A> {
    // input holds the map's entries by their string keys
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    // adds A's fields to out and returns it
    public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> out);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public <S> MapCodec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                    Function<? super S, ? extends DataResult<? extends A>> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> input) {
                return self.decode(ops, input).flatMap(a -> to.apply(a).map(s -> s));
            }

            public <T> DataResult<Map<String, T>> encode(S input, DynamicOps<T> ops, Map<String, T> out) {
                return from.apply(input).flatMap(a -> self.encode(a, ops, out));
            }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return self.encode(input, ops, new LinkedHashMap<>()).flatMap(fields -> {
                    DataResult<T> result = DataResult.success(prefix.equals(ops.empty()) ? ops.createMap(Map.of()) : prefix);
                    for (Map.Entry<String, T> e : fields.entrySet())
                        result = result.flatMap(r -> ops.mergeToMap(r, ops.createString(e.getKey()), e.getValue()));
                    return result;
                });
            }

            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    Map<String, T> fields = new LinkedHashMap<>();
                    map.forEach((k, v) -> ops.getStringValue(k).result().ifPresent(key -> fields.put(key, v)));
                    return self.decode(ops, fields).map(a -> Pair.of(a, input));
                });
            }
        };
    }
}
