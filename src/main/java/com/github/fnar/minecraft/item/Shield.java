/*
 * A shield with pattern layers in the order they were added.
 */
package com.github.fnar.minecraft.item;

import java.util.ArrayList;
import java.util.List;

public class Shield extends RldBaseItem {
    private final List<Design> designs = new ArrayList<>();

    public static Shield newShield() {
        return new Shield();
    }

    public Shield withDesign(Design design) {
        designs.add(design);
        return this;
    }

    public List<Design> getDesigns() {
        return designs;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.SHIELD;
    }
}
