/*
 * The two-block-high plants. DOUBLE_TALL_GRASS is the tall grass block.
 */
package com.github.fnar.minecraft.block.decorative;

public enum TallPlant {
    SUNFLOWER, LILAC, DOUBLE_TALL_GRASS, LARGE_FERN, ROSE_BUSH, PEONY
}
