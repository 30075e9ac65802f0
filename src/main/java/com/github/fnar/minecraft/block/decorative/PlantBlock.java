/*
 * A brush for a small plant or flower; the plant is chosen with setPlant.
 */
package com.github.fnar.minecraft.block.decorative;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.SingleBlockBrush;

public class PlantBlock extends SingleBlockBrush {
    private PlantType plant;

    private PlantBlock() {
        super(BlockType.PLANT);
    }

    public static PlantBlock plant() {
        return new PlantBlock();
    }

    public PlantBlock setPlant(PlantType plant) {
        this.plant = plant;
        return this;
    }

    public PlantType getPlant() {
        return plant;
    }
}
