/*
 * A torch or redstone torch brush. A torch starts standing (facing up); given a horizontal
 * facing it hangs on a wall.
 */
package com.github.fnar.minecraft.block.decorative;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.SingleBlockBrush;

import solrodor.roguelike.worldgen.Direction;

public class TorchBlock extends SingleBlockBrush {
    private TorchBlock(BlockType type) {
        super(type);
        setFacing(Direction.UP);
    }

    public static TorchBlock torch() {
        return new TorchBlock(BlockType.TORCH);
    }

    public static TorchBlock redstone() {
        return new TorchBlock(BlockType.REDSTONE_TORCH);
    }

    public boolean isAttachedToWall() {
        return getFacing().isCardinal();
    }

    public boolean isRedstone() {
        return getBlockType() == BlockType.REDSTONE_TORCH;
    }

    public boolean isLit() {
        return true;
    }
}
