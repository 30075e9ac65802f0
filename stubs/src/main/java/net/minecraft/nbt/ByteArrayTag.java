/* Stand-in for Minecraft's NBT ByteArrayTag (Minecraft 26.1): SNBT [B;...]. */
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.StringJoiner;

public final class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    public byte[] getAsByteArray() { return data; }

    public byte getId() { return TAG_BYTE_ARRAY; }

    public ByteArrayTag copy() { return new ByteArrayTag(data.clone()); }

    public boolean equals(Object o) { return o instanceof ByteArrayTag other && Arrays.equals(data, other.data); }

    public int hashCode() { return Arrays.hashCode(data); }

    public String toString() {
        StringJoiner out = new StringJoiner(",", "[B;", "]");
        for (byte value : data)
            out.add(value + "b");
        return out.toString();
    }
}
