/*
 * A weapon of some quality (wooden unless set).
 */
package com.github.fnar.minecraft.item;

import solrodor.roguelike.treasure.loot.Quality;

/**
 * The weapon type is fixed at construction, while quality can still change. The family is always
 * WEAPON.
 */
public class Weapon extends RldBaseItem {
    private final WeaponType weaponType;
    /**
     * Starts as WOOD, so a weapon built without withQuality or diamond() is wooden.
     */
    private Quality quality = Quality.WOOD;

    public Weapon(WeaponType weaponType) {
        this.weaponType = weaponType;
    }

    public Weapon withQuality(Quality quality) {
        this.quality = quality;
        return this;
    }

    /**
     * Sets DIAMOND and returns this same weapon, so it chains after the constructor.
     */
    public Weapon diamond() {
        return withQuality(Quality.DIAMOND);
    }

    public WeaponType getWeaponType() {
        return weaponType;
    }

    public Quality getQuality() {
        return quality;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.WEAPON;
    }
}
