/*
 * A brush for a silverfish-infested block. Stone lists the kinds such a block can pass for; the
 * generator disguises it as plain stone.
 */
package com.github.fnar.minecraft.block.normal;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.SingleBlockBrush;

public class InfestedBlock extends SingleBlockBrush {
    public enum Stone {
        STONE, COBBLESTONE, STONE_BRICKS, MOSSY_STONE_BRICKS, CRACKED_STONE_BRICKS, CHISELED_STONE_BRICKS
    }

    public InfestedBlock() {
        super(BlockType.INFESTED_BLOCK);
    }

    public Stone getStone() {
        return Stone.STONE;
    }
}
