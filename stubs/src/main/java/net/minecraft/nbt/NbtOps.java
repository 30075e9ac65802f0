/* Stand-in for Minecraft's NbtOps (Minecraft 26.1): DynamicOps over NBT tags. */
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;
import net.minecraft.resources.RegistryOps;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    public Tag empty() { return EndTag.INSTANCE; }

    /**
     * Each boxed type becomes its own tag here: an Integer gives an IntTag, and anything unlisted,
     * such as a BigDecimal, gives a DoubleTag. The game's NbtOps makes a DoubleTag from every
     * number.
     */
    public Tag createNumeric(Number value) {
        return switch (value) {
            case Byte b -> ByteTag.valueOf(b);
            case Short s -> ShortTag.valueOf(s);
            case Integer i -> IntTag.valueOf(i);
            case Long l -> LongTag.valueOf(l);
            case Float f -> FloatTag.valueOf(f);
            default -> DoubleTag.valueOf(value.doubleValue());
        };
    }

    public Tag createString(String value) { return StringTag.valueOf(value); }

    // Lists of only bytes, ints or longs become the matching array tag, as in the game.
    public Tag createList(Stream<Tag> values) {
        List<Tag> list = values.toList();
        if (!list.isEmpty() && list.stream().allMatch(t -> t instanceof ByteTag)) {
            byte[] data = new byte[list.size()];
            for (int i = 0; i < data.length; i++)
                data[i] = ((ByteTag) list.get(i)).value();
            return new ByteArrayTag(data);
        }
        if (!list.isEmpty() && list.stream().allMatch(t -> t instanceof IntTag))
            return new IntArrayTag(list.stream().mapToInt(t -> ((IntTag) t).value()).toArray());
        if (!list.isEmpty() && list.stream().allMatch(t -> t instanceof LongTag))
            return new LongArrayTag(list.stream().mapToLong(t -> ((LongTag) t).value()).toArray());
        ListTag tag = new ListTag();
        tag.addAll(list);
        return tag;
    }

    public Tag createMap(Map<Tag, Tag> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach((k, v) -> tag.put(k.asString().orElseThrow(() -> new IllegalArgumentException("Key is not a string: " + k)), v));
        return tag;
    }

    private static <R> DataResult<R> result(Optional<R> value, String what, Tag input) {
        return value.map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not " + what + ": " + input));
    }

    public DataResult<Number> getNumberValue(Tag input) { return result(input.asNumber(), "a number", input); }

    public DataResult<String> getStringValue(Tag input) { return result(input.asString(), "a string", input); }

    public DataResult<Stream<Tag>> getStream(Tag input) {
        return result(Optional.ofNullable(switch (input) {
            case ListTag list -> list.stream();
            case ByteArrayTag a -> IntStream.range(0, a.getAsByteArray().length).mapToObj(i -> ByteTag.valueOf(a.getAsByteArray()[i]));
            case IntArrayTag a -> IntStream.of(a.getAsIntArray()).mapToObj(IntTag::valueOf);
            case LongArrayTag a -> LongStream.of(a.getAsLongArray()).mapToObj(LongTag::valueOf);
            default -> null;
        }), "a list", input);
    }

    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        return result(input.asCompound(), "a map", input)
                .map(c -> c.entrySet().stream().map(e -> Pair.of(StringTag.valueOf(e.getKey()), e.getValue())));
    }

    public DataResult<Tag> get(Tag input, String key) {
        return result(input.asCompound().map(c -> c.get(key)), "holding " + key, input);
    }

    public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(map instanceof CompoundTag) && map != EndTag.INSTANCE || key.asString().isEmpty())
            return DataResult.error(() -> "Cannot put " + key + " into " + map);
        CompoundTag out = new CompoundTag();
        map.asCompound().ifPresent(old -> old.entrySet().forEach(e -> out.put(e.getKey(), e.getValue())));
        out.put(key.asString().get(), value);
        return DataResult.success(out);
    }

    // Tags converted to NBT (plain or wrapped in registry ops) stay as they are.
    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> out, Tag input) {
        if (out instanceof RegistryOps<U> registryOps && registryOps.delegate() == this)
            return (U) input;
        return DynamicOps.super.convertTo(out, input);
    }

    public String toString() { return "NBT"; }
}
