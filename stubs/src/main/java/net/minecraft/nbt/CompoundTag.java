/* Stand-in for Minecraft's NBT CompoundTag (Minecraft 26.1): named tags in insertion order, with Optional getters. */
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return TAG_COMPOUND; }

    public Set<String> keySet() { return tags.keySet(); }

    public Set<Map.Entry<String, Tag>> entrySet() { return tags.entrySet(); }

    public int size() { return tags.size(); }

    public boolean isEmpty() { return tags.isEmpty(); }

    public boolean contains(String key) { return tags.containsKey(key); }

    public Tag get(String key) { return tags.get(key); }

    /**
     * A null tag throws NullPointerException with the key as message here, where the game throws
     * IllegalArgumentException.
     */
    public Tag put(String key, Tag tag) { return tags.put(key, java.util.Objects.requireNonNull(tag, key)); }

    public void putByte(String key, byte value) { put(key, ByteTag.valueOf(value)); }

    public void putShort(String key, short value) { put(key, ShortTag.valueOf(value)); }

    public void putInt(String key, int value) { put(key, IntTag.valueOf(value)); }

    public void putLong(String key, long value) { put(key, LongTag.valueOf(value)); }

    public void putFloat(String key, float value) { put(key, FloatTag.valueOf(value)); }

    public void putDouble(String key, double value) { put(key, DoubleTag.valueOf(value)); }

    public void putBoolean(String key, boolean value) { put(key, ByteTag.valueOf(value)); }

    public void putString(String key, String value) { put(key, StringTag.valueOf(value)); }

    public void putIntArray(String key, int[] value) { put(key, new IntArrayTag(value)); }

    public void putLongArray(String key, long[] value) { put(key, new LongArrayTag(value)); }

    public <T> void store(String key, Codec<T> codec, T value) { put(key, codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow()); }

    public <T> Optional<T> read(String key, Codec<T> codec) { return tag(key).flatMap(t -> codec.parse(NbtOps.INSTANCE, t).result()); }

    private Optional<Tag> tag(String key) { return Optional.ofNullable(get(key)); }

    public Optional<Byte> getByte(String key) { return tag(key).flatMap(Tag::asNumber).map(Number::byteValue); }

    public Optional<Integer> getInt(String key) { return tag(key).flatMap(Tag::asInt); }

    public Optional<Long> getLong(String key) { return tag(key).flatMap(Tag::asLong); }

    public Optional<Float> getFloat(String key) { return tag(key).flatMap(Tag::asNumber).map(Number::floatValue); }

    public Optional<Double> getDouble(String key) { return tag(key).flatMap(Tag::asDouble); }

    public Optional<Boolean> getBoolean(String key) { return tag(key).flatMap(Tag::asBoolean); }

    public Optional<String> getString(String key) { return tag(key).flatMap(Tag::asString); }

    public Optional<CompoundTag> getCompound(String key) { return tag(key).flatMap(Tag::asCompound); }

    public Optional<ListTag> getList(String key) { return tag(key).flatMap(Tag::asList); }

    public Optional<int[]> getIntArray(String key) { return get(key) instanceof IntArrayTag t ? Optional.of(t.getAsIntArray()) : Optional.empty(); }

    public Optional<long[]> getLongArray(String key) { return get(key) instanceof LongArrayTag t ? Optional.of(t.getAsLongArray()) : Optional.empty(); }

    public byte getByteOr(String key, byte value) { return getByte(key).orElse(value); }

    public int getIntOr(String key, int value) { return getInt(key).orElse(value); }

    public long getLongOr(String key, long value) { return getLong(key).orElse(value); }

    public float getFloatOr(String key, float value) { return getFloat(key).orElse(value); }

    public double getDoubleOr(String key, double value) { return getDouble(key).orElse(value); }

    public boolean getBooleanOr(String key, boolean value) { return getBoolean(key).orElse(value); }

    public String getStringOr(String key, String value) { return getString(key).orElse(value); }

    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }

    public ListTag getListOrEmpty(String key) { return getList(key).orElseGet(ListTag::new); }

    // Nested compounds merge recursively; other values are copied over.
    public CompoundTag merge(CompoundTag other) {
        other.tags.forEach((k, v) -> {
            if (v instanceof CompoundTag from && get(k) instanceof CompoundTag to)
                to.merge(from);
            else
                put(k, v.copy());
        });
        return this;
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.put(k, v.copy()));
        return copy;
    }

    public boolean equals(Object o) { return o instanceof CompoundTag other && tags.equals(other.tags); }

    public int hashCode() { return tags.hashCode(); }

    public String toString() {
        StringJoiner out = new StringJoiner(",", "{", "}");
        tags.forEach((k, v) -> out.add((k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quoteAndEscape(k)) + ":" + v));
        return out.toString();
    }
}
