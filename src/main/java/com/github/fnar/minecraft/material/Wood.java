/*
 * The kinds of wood that grow from saplings.
 */
package com.github.fnar.minecraft.material;

public enum Wood {
    OAK, SPRUCE, BIRCH, JUNGLE, ACACIA, DARK_OAK
}
