/* Stand-in for Minecraft's InclusiveRange (Minecraft 26.1): a closed range. */
package net.minecraft.util;

public record InclusiveRange<T extends Comparable<T>>(T minInclusive, T maxInclusive) {
    public InclusiveRange {
        if (minInclusive.compareTo(maxInclusive) > 0)
            throw new IllegalArgumentException("min_inclusive must be less than or equal to max_inclusive");
    }

    public boolean isValueInRange(T value) { return value.compareTo(minInclusive) >= 0 && value.compareTo(maxInclusive) <= 0; }
}
