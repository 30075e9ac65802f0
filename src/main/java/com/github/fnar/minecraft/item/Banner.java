/*
 * A banner: a base colour (white unless set) and pattern layers in the order they were added.
 */
package com.github.fnar.minecraft.item;

import solrodor.roguelike.util.DyeColor;

import java.util.ArrayList;
import java.util.List;

public class Banner extends RldBaseItem {
    private final List<Design> designs = new ArrayList<>();
    private DyeColor baseColor = DyeColor.WHITE;

    public Banner withBaseColor(DyeColor baseColor) {
        this.baseColor = baseColor;
        return this;
    }

    public Banner withDesign(Design design) {
        designs.add(design);
        return this;
    }

    public DyeColor getBaseColor() {
        return baseColor;
    }

    public List<Design> getDesigns() {
        return designs;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.BANNER;
    }
}
