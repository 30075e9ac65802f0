/*
 * Named tags in insertion order. withTag puts or replaces an entry and returns this compound.
 */
package com.github.fnar.minecraft.tag;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Entries keep the order of their first insertion, because LinkedHashMap.put on an existing key
 * replaces the value without moving it. getTags exposes the live entry set.
 */
public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /**
     * The int and String overloads wrap the value in an IntTag or StringTag and delegate here.
     */
    public CompoundTag withTag(String key, int value) {
        return withTag(key, new IntTag(value));
    }

    public CompoundTag withTag(String key, String value) {
        return withTag(key, new StringTag(value));
    }

    public CompoundTag withTag(String key, Tag value) {
        tags.put(key, value);
        return this;
    }

    /**
     * Returns null for an absent key. RldItemStack tests the result with instanceof, which is also
     * false for null.
     */
    public Tag getTag(String key) {
        return tags.get(key);
    }

    public Set<Map.Entry<String, Tag>> getTags() {
        return tags.entrySet();
    }

    @Override
    public Type getType() {
        return Type.COMPOUND;
    }
}
