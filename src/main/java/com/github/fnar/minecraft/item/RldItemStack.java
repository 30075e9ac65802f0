/*
 * A stack of an item description: count, damage, optional raw NBT (SNBT) that replaces the item's
 * own data, and tags that are merged over it. The display helpers write the legacy display
 * compound: Name, Lore lines, and rldLocLore lines, which are translation keys.
 */
package com.github.fnar.minecraft.item;

import com.github.fnar.minecraft.tag.CompoundTag;
import com.github.fnar.minecraft.tag.ListTag;
import com.github.fnar.minecraft.tag.StringTag;

/**
 * tags stays null until the first tag or display helper runs, so getTags returns null for a stack
 * that never had one. count is fixed at construction, while damage, raw NBT and tags are set later
 * through the chained methods.
 */
public class RldItemStack {
    private final RldItem item;
    private final int count;
    private int damage;
    private String plzNbt;
    private CompoundTag tags;

    public RldItemStack(RldItem item, int count) {
        this.item = item;
        this.count = count;
    }

    public RldItem getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public int getDamage() {
        return damage;
    }

    public RldItemStack withDamage(int damage) {
        this.damage = damage;
        return this;
    }

    public boolean isPlzNbt() {
        return plzNbt != null;
    }

    public String getPlzNbt() {
        return plzNbt;
    }

    /**
     * Passing null turns raw NBT off again, since isPlzNbt only tests for non-null.
     */
    public RldItemStack plzNbt(String nbt) {
        this.plzNbt = nbt;
        return this;
    }

    public CompoundTag getTags() {
        return tags;
    }

    public RldItemStack withTag(String key, int value) {
        tags().withTag(key, value);
        return this;
    }

    public RldItemStack withDisplayName(String name) {
        display().withTag("Name", name);
        return this;
    }

    public RldItemStack withDisplayLore(String line) {
        return displayLine("Lore", line);
    }

    public RldItemStack withDisplayLocLore(String key) {
        return displayLine("rldLocLore", key);
    }

    /**
     * An existing ListTag under key is reused, and anything else there is replaced by a new list.
     * So withDisplayLore("a") then withDisplayLore("b") leaves Lore holding a, then b.
     */
    private RldItemStack displayLine(String key, String line) {
        CompoundTag display = display();
        ListTag lines = display.getTag(key) instanceof ListTag list ? list : new ListTag();
        display.withTag(key, lines.add(new StringTag(line)));
        return this;
    }

    /**
     * The display compound is stored back on every call. This registers a newly made one and keeps
     * a found one, and any non-compound entry named display is overwritten.
     */
    private CompoundTag display() {
        CompoundTag display = tags().getTag("display") instanceof CompoundTag found ? found : new CompoundTag();
        tags.withTag("display", display);
        return display;
    }

    private CompoundTag tags() {
        if (tags == null) {
            tags = new CompoundTag();
        }
        return tags;
    }
}
