/* Stand-in for Minecraft's NBT LongTag (Minecraft 26.1). */
package net.minecraft.nbt;

import java.util.Optional;

public record LongTag(long value) implements Tag {
    /**
     * Unlike the game, valueOf never caches.
     */
    public static LongTag valueOf(long value) { return new LongTag(value); }

    public byte getId() { return TAG_LONG; }

    public LongTag copy() { return this; }

    public Optional<Number> asNumber() { return Optional.of(value); }

    public String toString() { return value + "L"; }
}
