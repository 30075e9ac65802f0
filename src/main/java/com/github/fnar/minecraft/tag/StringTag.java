/*
 * A string tag.
 */
package com.github.fnar.minecraft.tag;

/**
 * Immutable string leaf whose type is always STRING. RldItemStack uses it for the display name and
 * each lore line.
 */
public final class StringTag implements Tag {
    private final String value;

    public StringTag(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public Type getType() {
        return Type.STRING;
    }
}
