/*
 * An item given by its id, namespaced or bare.
 */
package com.github.fnar.minecraft.item;

public class StringlyNamedItem extends RldBaseItem {
    private final String itemName;

    public StringlyNamedItem(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.STRINGLY_NAMED;
    }
}
