/*
 * What a block is made of, as the world editor tests it.
 */
package com.github.fnar.minecraft.block;

public enum Material {
    AIR, WATER, CLAY, FUR, GLASS, WOOD, METAL, STONE, NONE
}
