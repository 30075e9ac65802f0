/*
 * A dye of one colour.
 */
package com.github.fnar.minecraft.item;

import solrodor.roguelike.util.DyeColor;

/**
 * A dye's colour is fixed once the dye is made.
 */
public class Dye extends RldBaseItem {
    private final DyeColor dyeColor;

    public Dye(DyeColor dyeColor) {
        this.dyeColor = dyeColor;
    }

    public DyeColor getDyeColor() {
        return dyeColor;
    }

    /**
     * Always DYE, whatever the colour.
     */
    @Override
    public ItemType getItemType() {
        return ItemType.DYE;
    }
}
