/*
 * An anvil brush. Wear runs intact, chipped, damaged in declaration order; the generator places
 * intact anvils.
 */
package com.github.fnar.minecraft.block.decorative;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.SingleBlockBrush;

public class AnvilBlock extends SingleBlockBrush {
    public enum Damage {
        INTACT, CHIPPED, DAMAGED
    }

    public AnvilBlock() {
        super(BlockType.ANVIL);
    }

    public Damage getDamage() {
        return Damage.INTACT;
    }
}
