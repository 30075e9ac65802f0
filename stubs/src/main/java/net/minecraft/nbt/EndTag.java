/* Stand-in for Minecraft's NBT EndTag (Minecraft 26.1): the empty tag. */
package net.minecraft.nbt;

public enum EndTag implements Tag {
    INSTANCE;

    public byte getId() { return TAG_END; }

    public EndTag copy() { return this; }
}
