/*
 * A redstone comparator brush. The generator places unpowered comparators in comparison mode.
 */
package com.github.fnar.minecraft.block.redstone;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.SingleBlockBrush;

public class ComparatorBlock extends SingleBlockBrush {
    public enum Mode {
        COMPARISON, SUBTRACTION
    }

    public ComparatorBlock() {
        super(BlockType.COMPARATOR);
    }

    public Mode getMode() {
        return Mode.COMPARISON;
    }

    public boolean isPowered() {
        return false;
    }
}
