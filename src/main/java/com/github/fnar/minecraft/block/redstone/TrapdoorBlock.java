/*
 * A trapdoor brush, iron for a metal one and wooden otherwise. The generator places shut
 * trapdoors in the lower half of their cell.
 */
package com.github.fnar.minecraft.block.redstone;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.Material;
import com.github.fnar.minecraft.block.SingleBlockBrush;

public class TrapdoorBlock extends SingleBlockBrush {
    public TrapdoorBlock(Material material) {
        super(material == Material.METAL ? BlockType.IRON_TRAPDOOR : BlockType.TRAPDOOR);
    }

    public boolean isFlushWithTop() {
        return false;
    }

    public boolean isOpen() {
        return false;
    }
}
