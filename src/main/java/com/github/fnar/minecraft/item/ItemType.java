/*
 * The item families. Each description reports its family, which tells the native side how to
 * build the vanilla item.
 */
package com.github.fnar.minecraft.item;

public enum ItemType {
    MATERIAL, INGREDIENT, FOOD, MISCELLANEOUS, STRINGLY_NAMED, TOOL, WEAPON, ARMOUR, DYE, SAPLING,
    SEED, PLANT, BLOCK, BOOK, RECORD, BANNER, SHIELD, POTION, ARROW, FIREWORK
}
