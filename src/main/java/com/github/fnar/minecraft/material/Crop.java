/*
 * The farm crops. getBrush gives a fresh crop block brush for the crop.
 */
package com.github.fnar.minecraft.material;

import com.github.fnar.minecraft.block.SingleBlockBrush;
import com.github.fnar.minecraft.block.decorative.CropBlock;

public enum Crop {
    BEETROOTS, CARROTS, COCOA, MELON, NETHER_WART, POTATOES, PUMPKIN, WHEAT;

    public SingleBlockBrush getBrush() {
        return new CropBlock(this);
    }
}
