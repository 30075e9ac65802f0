/*
 * The weapons: swords, made in every quality, and bows.
 */
package com.github.fnar.minecraft.item;

public enum WeaponType {
    SWORD, BOW
}
