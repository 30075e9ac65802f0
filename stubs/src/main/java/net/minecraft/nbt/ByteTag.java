/* Stand-in for Minecraft's NBT ByteTag (Minecraft 26.1); booleans are 1b/0b. */
package net.minecraft.nbt;

import java.util.Optional;

public record ByteTag(byte value) implements Tag {
    /**
     * Unlike the game, valueOf never caches tags.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }

    public static ByteTag valueOf(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); }

    public byte getId() { return TAG_BYTE; }

    public ByteTag copy() { return this; }

    public Optional<Number> asNumber() { return Optional.of(value); }

    public String toString() { return value + "b"; }
}
