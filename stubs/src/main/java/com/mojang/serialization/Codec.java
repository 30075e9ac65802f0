/* Stand-in for Codec (Minecraft 26.1 / Mojang DFU): encodes and decodes A through any DynamicOps. */
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.IntStream;

public interface Codec<A> extends Encoder<A>, Decoder<A> {
    Codec<Boolean> BOOL = leaf(DynamicOps::getBooleanValue, DynamicOps::createBoolean);
    Codec<Integer> INT = leaf((o, t) -> o.getNumberValue(t).map(Number::intValue), DynamicOps::createNumeric);
    Codec<Float> FLOAT = leaf((o, t) -> o.getNumberValue(t).map(Number::floatValue), DynamicOps::createNumeric);
    Codec<Double> DOUBLE = leaf((o, t) -> o.getNumberValue(t).map(Number::doubleValue), DynamicOps::createNumeric);
    Codec<String> STRING = leaf(DynamicOps::getStringValue, DynamicOps::createString);
    /**
     * Goes through listOf, createList and getStream, where DFU's INT_STREAM uses the ops' own
     * int-stream read and createIntList.
     */
    Codec<IntStream> INT_STREAM = INT.listOf().xmap(l -> l.stream().mapToInt(i -> i), s -> s.boxed().toList());

    // The ops are seen with their element type erased, so plain lambdas can read and write leaves.
    @SuppressWarnings("unchecked")
    private static <A> Codec<A> leaf(BiFunction<DynamicOps<Object>, Object, DataResult<A>> reader,
                                     BiFunction<DynamicOps<Object>, A, Object> writer) {
        return new Codec<>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                // The prefix is dropped, unlike DFU's primitive codecs, which merge the leaf into
                // the prefix and fail when it is not empty.
                return DataResult.success((T) writer.apply((DynamicOps<Object>) ops, input));
            }

            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                // The whole input comes back as the remainder, where DFU's primitive codecs return
                // the ops' empty value there.
                return reader.apply((DynamicOps<Object>) ops, input).map(a -> Pair.of(a, input));
            }
        };
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return encode(input, ops, ops.empty()); }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input).map(Pair::getFirst); }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(a -> self.encode(a, ops, prefix));
            }

            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(a -> to.apply(a).map(s -> Pair.of(s, input)));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    // Collects results in order; the first error wins.
    private static <E> DataResult<List<E>> all(List<DataResult<E>> results) {
        List<E> out = new ArrayList<>();
        for (DataResult<E> r : results) {
            if (r.isError())
                return r.map(x -> null);
            out.add(r.getOrThrow());
        }
        return DataResult.success(out);
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                // The prefix is ignored and a fresh list is returned, unlike DFU, which merges the
                // elements into the prefix.
                return all(input.stream().map(a -> self.encodeStart(ops, a)).toList()).map(l -> ops.createList(l.stream()));
            }

            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                // DFU's list codec reads past a bad element and returns the good ones as a partial
                // result with the error; here only the error comes back.
                return ops.getStream(input).flatMap(s -> all(s.map(t -> self.parse(ops, t)).toList()))
                        .map(l -> Pair.of(List.copyOf(l), input));
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                Map<T, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> e : input.entrySet()) {
                    DataResult<List<T>> kv = all(List.of(keyCodec.encodeStart(ops, e.getKey()), valueCodec.encodeStart(ops, e.getValue())));
                    if (kv.isError())
                        return kv.map(x -> null);
                    out.put(kv.getOrThrow().get(0), kv.getOrThrow().get(1));
                }
                return DataResult.success(ops.createMap(out));
            }

            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Map.Entry<T, T> e : map.entrySet()) {
                        DataResult<K> key = keyCodec.parse(ops, e.getKey());
                        DataResult<V> value = valueCodec.parse(ops, e.getValue());
                        if (key.isError() || value.isError())
                            return DataResult.error(() -> key.error().orElse("") + value.error().orElse(""));
                        out.put(key.getOrThrow(), value.getOrThrow());
                    }
                    return DataResult.success(Pair.of(out, input));
                });
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return optionalFieldOf(name).flatXmap(
                value -> value.map(DataResult::success).orElseGet(() -> DataResult.error(() -> "No key " + name)),
                value -> DataResult.success(Optional.of(value)));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty()) : self.parse(ops, value).map(Optional::of);
            }

            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> out) {
                return input.isEmpty() ? DataResult.success(out) : self.encodeStart(ops, input.get()).map(value -> {
                    out.put(name, value);
                    return out;
                });
            }
        };
    }

    // The default value is left out when encoding.
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue),
                value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }
}
