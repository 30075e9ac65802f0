/*
 * The armour pieces, named by their slot, and horse armour.
 */
package com.github.fnar.minecraft.item;

public enum ArmourType {
    HELMET, CHESTPLATE, LEGGINGS, BOOTS, HORSE
}
