/*
 * The item form of a block kind.
 */
package com.github.fnar.minecraft.item;

import com.github.fnar.minecraft.block.BlockType;

/**
 * The block kind is fixed at construction, and the item type is always BLOCK.
 */
public class BlockItem extends RldBaseItem {
    private final BlockType blockType;

    /**
     * The block kind can be any BlockType constant.
     */
    public BlockItem(BlockType blockType) {
        this.blockType = blockType;
    }

    public BlockType getBlockType() {
        return blockType;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.BLOCK;
    }
}
