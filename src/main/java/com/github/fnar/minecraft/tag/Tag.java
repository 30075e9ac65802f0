/*
 * A node of the mod's own NBT-like tree, which the native side copies into vanilla NBT.
 */
package com.github.fnar.minecraft.tag;

public interface Tag {
    enum Type {
        INT, STRING, LIST, COMPOUND
    }

    Type getType();
}
