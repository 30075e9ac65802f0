/*
 * The root of the mod's item descriptions; the item family says how to read the rest.
 */
package com.github.fnar.minecraft.item;

public interface RldItem {
    ItemType getItemType();
}
