/*
 * One coloured pattern layer of a banner or shield.
 */
package com.github.fnar.minecraft.item;

import solrodor.roguelike.util.DyeColor;

/**
 * Both fields are final, so a design layer never changes after it is made.
 */
public final class Design {
    private final DesignPattern designPattern;
    private final DyeColor color;

    /**
     * Package-private, so only classes in this item package can create a layer.
     */
    Design(DesignPattern designPattern, DyeColor color) {
        this.designPattern = designPattern;
        this.color = color;
    }

    public DesignPattern getDesignPattern() {
        return designPattern;
    }

    public DyeColor getColor() {
        return color;
    }
}
