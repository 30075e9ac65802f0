/*
 * A sapling of one kind of wood.
 */
package com.github.fnar.minecraft.item;

import com.github.fnar.minecraft.material.Wood;

/**
 * Describes a sapling. The Wood constant picks the tree kind, and getItemType always reports
 * SAPLING.
 */
public class Sapling extends RldBaseItem {
    private final Wood wood;

    public Sapling(Wood wood) {
        this.wood = wood;
    }

    public Wood getWood() {
        return wood;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.SAPLING;
    }
}
