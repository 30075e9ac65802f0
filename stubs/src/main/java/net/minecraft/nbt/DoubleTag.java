/* Stand-in for Minecraft's NBT DoubleTag (Minecraft 26.1). */
package net.minecraft.nbt;

import java.util.Optional;

public record DoubleTag(double value) implements Tag {
    /**
     * Unlike the game, valueOf never caches zero.
     */
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }

    public byte getId() { return TAG_DOUBLE; }

    public DoubleTag copy() { return this; }

    public Optional<Number> asNumber() { return Optional.of(value); }

    public String toString() { return value + "d"; }
}
