/*
 * A carved pumpkin brush; a lit one is a jack o'lantern.
 */
package com.github.fnar.minecraft.block.decorative;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.SingleBlockBrush;

public class PumpkinBlock extends SingleBlockBrush {
    private final boolean lit;

    public PumpkinBlock(boolean lit) {
        super(BlockType.PUMPKIN);
        this.lit = lit;
    }

    public boolean isLit() {
        return lit;
    }
}
