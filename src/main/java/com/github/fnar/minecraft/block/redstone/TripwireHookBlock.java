/*
 * A tripwire hook brush. The generator places hooks without a wire attached.
 */
package com.github.fnar.minecraft.block.redstone;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.SingleBlockBrush;

public class TripwireHookBlock extends SingleBlockBrush {
    public TripwireHookBlock() {
        super(BlockType.TRIPWIRE_HOOK);
    }

    public boolean isAttached() {
        return false;
    }
}
