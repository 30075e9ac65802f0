/*
 * A brush for a dyed block kind (wool, carpet, concrete, stained glass, terracotta and so on).
 * The colour stays unset until setColor is called.
 */
package com.github.fnar.minecraft.block.normal;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.Material;
import com.github.fnar.minecraft.block.SingleBlockBrush;

import solrodor.roguelike.util.DyeColor;

public class ColoredBlock extends SingleBlockBrush {
    private DyeColor color;

    // The material is what the block is made of; the block type alone decides the native block.
    public ColoredBlock(BlockType type, Material material) {
        super(type);
    }

    public ColoredBlock setColor(DyeColor color) {
        this.color = color;
        return this;
    }

    public DyeColor getColor() {
        return color;
    }
}
