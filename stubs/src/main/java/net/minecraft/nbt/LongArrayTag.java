/* Stand-in for Minecraft's NBT LongArrayTag (Minecraft 26.1): SNBT [L;...]. */
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.StringJoiner;

public final class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) { this.data = data; }

    public long[] getAsLongArray() { return data; }

    public byte getId() { return TAG_LONG_ARRAY; }

    public LongArrayTag copy() { return new LongArrayTag(data.clone()); }

    public boolean equals(Object o) { return o instanceof LongArrayTag other && Arrays.equals(data, other.data); }

    public int hashCode() { return Arrays.hashCode(data); }

    public String toString() {
        StringJoiner out = new StringJoiner(",", "[L;", "]");
        for (long value : data)
            out.add(value + "L");
        return out.toString();
    }
}
