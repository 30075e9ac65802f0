/*
 * An integer tag.
 */
package com.github.fnar.minecraft.tag;

/**
 * Immutable integer leaf whose type is always INT, so a reader can switch on getType before
 * calling getValue.
 */
public final class IntTag implements Tag {
    private final int value;

    public IntTag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public Type getType() {
        return Type.INT;
    }
}
