/*
 * A lever brush. A horizontal facing puts it on a wall; up and down put it on the floor or the
 * ceiling. The generator places levers switched off.
 */
package com.github.fnar.minecraft.block.redstone;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.SingleBlockBrush;

public class LeverBlock extends SingleBlockBrush {
    public LeverBlock() {
        super(BlockType.LEVER);
    }

    public boolean isActive() {
        return false;
    }
}
