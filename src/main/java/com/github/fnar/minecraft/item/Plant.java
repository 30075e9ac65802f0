/*
 * A small plant or flower as an item.
 */
package com.github.fnar.minecraft.item;

import com.github.fnar.minecraft.block.decorative.PlantType;

/**
 * The plant's kind comes from the block-side PlantType rather than an enum of its own. The family
 * is always PLANT.
 */
public class Plant extends RldBaseItem {
    private final PlantType plantType;

    public Plant(PlantType plantType) {
        this.plantType = plantType;
    }

    public PlantType getPlantType() {
        return plantType;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.PLANT;
    }
}
