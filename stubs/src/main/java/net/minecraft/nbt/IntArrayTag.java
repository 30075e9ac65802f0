/* Stand-in for Minecraft's NBT IntArrayTag (Minecraft 26.1): SNBT [I;...]. */
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.StringJoiner;

public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] getAsIntArray() { return data; }

    public byte getId() { return TAG_INT_ARRAY; }

    public IntArrayTag copy() { return new IntArrayTag(data.clone()); }

    public boolean equals(Object o) { return o instanceof IntArrayTag other && Arrays.equals(data, other.data); }

    public int hashCode() { return Arrays.hashCode(data); }

    public String toString() {
        StringJoiner out = new StringJoiner(",", "[I;", "]");
        for (int value : data)
            out.add(value + "");
        return out.toString();
    }
}
