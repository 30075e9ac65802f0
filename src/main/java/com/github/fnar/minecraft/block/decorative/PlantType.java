/*
 * The small plants and flowers. Each name is the plant's block and item, and each can stand in a
 * flower pot, except GRASS (the short grass block), which has no potted form.
 */
package com.github.fnar.minecraft.block.decorative;

public enum PlantType {
    GRASS, FERN, DEAD_BUSH, DANDELION, POPPY, BLUE_ORCHID, ALLIUM, AZURE_BLUET, RED_TULIP,
    ORANGE_TULIP, WHITE_TULIP, PINK_TULIP, OXEYE_DAISY, BROWN_MUSHROOM, RED_MUSHROOM, CACTUS
}
