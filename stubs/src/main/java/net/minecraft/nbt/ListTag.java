/* Stand-in for Minecraft's NBT ListTag (Minecraft 26.1): an ordered list of tags. */
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

/**
 * Without a set override, set() throws UnsupportedOperationException here, unlike the game's
 * ListTag.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public Tag get(int index) { return list.get(index); }

    public void add(int index, Tag tag) { list.add(index, tag); }

    public Tag remove(int index) { return list.remove(index); }

    public int size() { return list.size(); }

    public byte getId() { return TAG_LIST; }

    public ListTag copy() {
        ListTag copy = new ListTag();
        list.forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    public String toString() {
        StringJoiner out = new StringJoiner(",", "[", "]");
        list.forEach(tag -> out.add(tag.toString()));
        return out.toString();
    }
}
