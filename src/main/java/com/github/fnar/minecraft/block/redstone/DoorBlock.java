/*
 * A brush for one half of a door: lower or upper, open or shut, hinged left or right.
 */
package com.github.fnar.minecraft.block.redstone;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.Material;
import com.github.fnar.minecraft.block.SingleBlockBrush;

public class DoorBlock extends SingleBlockBrush {
    private boolean isOpen;
    private boolean isTop;
    private boolean isHingeLeft;

    // The material is what the door is made of; the block type alone decides the native block.
    public DoorBlock(BlockType type, Material material) {
        super(type);
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isTop() {
        return isTop;
    }

    public boolean isHingeLeft() {
        return isHingeLeft;
    }
}
