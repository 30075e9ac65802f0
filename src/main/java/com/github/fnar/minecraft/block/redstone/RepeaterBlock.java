/*
 * A redstone repeater brush. Delays run from one to four ticks in declaration order; the
 * generator places unpowered repeaters with the shortest delay.
 */
package com.github.fnar.minecraft.block.redstone;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.SingleBlockBrush;

public class RepeaterBlock extends SingleBlockBrush {
    public enum Delay {
        ONE, TWO, THREE, FOUR
    }

    public RepeaterBlock() {
        super(BlockType.REPEATER);
    }

    public Delay getDelay() {
        return Delay.ONE;
    }

    public boolean isPowered() {
        return false;
    }
}
