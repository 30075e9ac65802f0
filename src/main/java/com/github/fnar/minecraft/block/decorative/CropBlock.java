/*
 * A brush for a planted crop.
 */
package com.github.fnar.minecraft.block.decorative;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.SingleBlockBrush;
import com.github.fnar.minecraft.material.Crop;

/**
 * A CROP brush that records which crop it holds.
 */
public class CropBlock extends SingleBlockBrush {
    /**
     * Set once in the constructor; there is no setter, so changing the crop needs a new brush.
     */
    private final Crop crop;

    public CropBlock(Crop crop) {
        super(BlockType.CROP);
        this.crop = crop;
    }

    public Crop getCrop() {
        return crop;
    }
}
