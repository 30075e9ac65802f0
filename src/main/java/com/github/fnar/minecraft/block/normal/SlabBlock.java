/*
 * A slab brush: a bottom or top half, or a full double slab, which may be seamless (the smooth
 * full block).
 */
package com.github.fnar.minecraft.block.normal;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.SingleBlockBrush;

/**
 * The three flags start false, so a new brush draws a bottom half slab.
 */
public class SlabBlock extends SingleBlockBrush {
    /**
     * setTop can only set this to true, so a brush that was set to the top half cannot be switched
     * back to the bottom.
     */
    private boolean top;
    /**
     * Like top, this can only be turned on; it is not cleared by other calls.
     */
    private boolean fullBlock;
    private boolean seamless;

    public SlabBlock(BlockType type) {
        super(type);
    }

    public static SlabBlock stone() {
        return new SlabBlock(BlockType.STONE_SLAB);
    }

    public static SlabBlock redSandStone() {
        return new SlabBlock(BlockType.RED_SANDSTONE_SLAB);
    }

    public SlabBlock setTop() {
        this.top = true;
        return this;
    }

    public boolean isTop() {
        return top;
    }

    public SlabBlock setFullBlock() {
        this.fullBlock = true;
        return this;
    }

    public boolean isFullBlock() {
        return fullBlock;
    }

    /**
     * Unlike setTop and setFullBlock, this takes a boolean, so seamlessness can be switched off
     * again.
     */
    public SlabBlock setSeamless(boolean seamless) {
        this.seamless = seamless;
        return this;
    }

    public boolean isSeamless() {
        return seamless;
    }
}
