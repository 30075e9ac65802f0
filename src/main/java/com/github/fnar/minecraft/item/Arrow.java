/*
 * An arrow, tipped with a potion or plain.
 */
package com.github.fnar.minecraft.item;

import java.util.Optional;

public class Arrow extends RldBaseItem {
    /**
     * Null means a plain arrow.
     */
    private Potion tip;

    public Arrow withTip(Potion tip) {
        this.tip = tip;
        return this;
    }

    /**
     * Empty when no tip was set, and also after withTip(null).
     */
    public Optional<Potion> getTip() {
        return Optional.ofNullable(tip);
    }

    @Override
    public ItemType getItemType() {
        return ItemType.ARROW;
    }
}
