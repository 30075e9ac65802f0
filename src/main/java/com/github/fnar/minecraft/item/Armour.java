/*
 * An armour piece of some quality (wooden, which is leather, unless set). Leather armour may be
 * dyed with a colour.
 */
package com.github.fnar.minecraft.item;

import com.github.fnar.util.Color;

import solrodor.roguelike.treasure.loot.Quality;

/**
 * The quality setters change this instance and return it, so calls can be chained and the last one
 * wins.
 */
public class Armour extends RldBaseItem {
    private final ArmourType armourType;
    /**
     * Left unchanged, an armour piece is leather.
     */
    private Quality quality = Quality.WOOD;
    /**
     * Null until withColor is called.
     */
    private Color color;

    public Armour(ArmourType armourType) {
        this.armourType = armourType;
    }

    public Armour withQuality(Quality quality) {
        this.quality = quality;
        return this;
    }

    /**
     * Shorthand for withQuality(Quality.DIAMOND).
     */
    public Armour diamond() {
        return withQuality(Quality.DIAMOND);
    }

    /**
     * Sets the quality back to WOOD, the value that stands for leather.
     */
    public Armour leather() {
        return withQuality(Quality.WOOD);
    }

    public Armour withColor(Color color) {
        this.color = color;
        return this;
    }

    public ArmourType getArmourType() {
        return armourType;
    }

    public Quality getQuality() {
        return quality;
    }

    public Color getColor() {
        return color;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.ARMOUR;
    }
}
