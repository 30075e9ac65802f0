/*
 * An ordered list of tags.
 */
package com.github.fnar.minecraft.tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps tags in insertion order and allows duplicates and mixed types. add returns this list, so
 * RldItemStack can append and store it in one expression.
 */
public final class ListTag implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    public ListTag add(Tag tag) {
        tags.add(tag);
        return this;
    }

    public List<Tag> getTags() {
        return tags;
    }

    @Override
    public Type getType() {
        return Type.LIST;
    }
}
