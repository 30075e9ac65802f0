/* Stand-in for Minecraft's NBT ShortTag (Minecraft 26.1). */
package net.minecraft.nbt;

import java.util.Optional;

public record ShortTag(short value) implements Tag {
    /**
     * Unlike the game, valueOf never caches.
     */
    public static ShortTag valueOf(short value) { return new ShortTag(value); }

    public byte getId() { return TAG_SHORT; }

    public ShortTag copy() { return this; }

    public Optional<Number> asNumber() { return Optional.of(value); }

    public String toString() { return value + "s"; }
}
