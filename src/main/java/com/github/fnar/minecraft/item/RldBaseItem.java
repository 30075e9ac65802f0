/*
 * The common base of the item families: fixed enchantments, and an optional request to enchant
 * the item at random at a given level when it is made.
 */
package com.github.fnar.minecraft.item;

import java.util.ArrayList;
import java.util.List;

public abstract class RldBaseItem implements RldItem {
    private final List<Enchantment> enchantments = new ArrayList<>();
    private boolean plzEnchant;
    private int plzEnchantLevel;

    public boolean isPlzEnchant() {
        return plzEnchant;
    }

    public int getPlzEnchantLevel() {
        return plzEnchantLevel;
    }

    public RldBaseItem plzEnchantAtLevel(int level) {
        this.plzEnchant = true;
        this.plzEnchantLevel = level;
        return this;
    }

    public RldBaseItem withEnchantment(Enchantment enchantment) {
        enchantments.add(enchantment);
        return this;
    }

    public List<Enchantment> getEnchantments() {
        return enchantments;
    }

    public RldItemStack asStack() {
        return new RldItemStack(this, 1);
    }
}
