/* Stand-in for Minecraft's NBT IntTag (Minecraft 26.1). */
package net.minecraft.nbt;

import java.util.Optional;

public record IntTag(int value) implements Tag {
    /**
     * Unlike the game, valueOf never caches.
     */
    public static IntTag valueOf(int value) { return new IntTag(value); }

    public byte getId() { return TAG_INT; }

    public IntTag copy() { return this; }

    public Optional<Number> asNumber() { return Optional.of(value); }

    public String toString() { return value + ""; }
}
