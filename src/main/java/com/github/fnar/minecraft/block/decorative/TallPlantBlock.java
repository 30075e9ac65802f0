/*
 * A brush for one half of a two-block-high plant.
 */
package com.github.fnar.minecraft.block.decorative;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.SingleBlockBrush;

/**
 * The plant kind and the half are independent, so two brushes are needed to draw both halves of a
 * plant.
 */
public class TallPlantBlock extends SingleBlockBrush {
    private TallPlant tallPlant = TallPlant.DOUBLE_TALL_GRASS;
    /**
     * Left false, the brush draws the lower half; setTop(true) switches it to the upper half.
     */
    private boolean top;

    public TallPlantBlock() {
        super(BlockType.TALL_PLANT);
    }

    public TallPlantBlock setTallPlant(TallPlant tallPlant) {
        this.tallPlant = tallPlant;
        return this;
    }

    public TallPlant getTallPlant() {
        return tallPlant;
    }

    public TallPlantBlock setTop(boolean top) {
        this.top = top;
        return this;
    }

    public boolean isTop() {
        return top;
    }
}
