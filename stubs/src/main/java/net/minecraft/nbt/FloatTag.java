/* Stand-in for Minecraft's NBT FloatTag (Minecraft 26.1). */
package net.minecraft.nbt;

import java.util.Optional;

public record FloatTag(float value) implements Tag {
    /**
     * Unlike the game, valueOf never caches zero.
     */
    public static FloatTag valueOf(float value) { return new FloatTag(value); }

    public byte getId() { return TAG_FLOAT; }

    public FloatTag copy() { return this; }

    public Optional<Number> asNumber() { return Optional.of(value); }

    public String toString() { return value + "f"; }
}
