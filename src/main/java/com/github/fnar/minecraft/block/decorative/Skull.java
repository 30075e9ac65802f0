/*
 * The mob heads the generator can place.
 */
package com.github.fnar.minecraft.block.decorative;

public enum Skull {
    SKELETON, WITHER, ZOMBIE, STEVE, CREEPER
}
