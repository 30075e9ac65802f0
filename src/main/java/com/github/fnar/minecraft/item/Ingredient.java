/*
 * A brewing ingredient. Each type's lowercased name is its vanilla item.
 */
package com.github.fnar.minecraft.item;

/**
 * Describes a brewing ingredient. getItemType always reports INGREDIENT, and the constant is read
 * back through getType rather than a getter named after the family.
 */
public class Ingredient extends RldBaseItem {
    public enum Type {
        SPIDER_EYE, BLAZE_POWDER, MAGMA_CREAM, GHAST_TEAR, NETHER_WART, REDSTONE, GLOWSTONE_DUST, SUGAR,
        GLISTERING_MELON_SLICE, FERMENTED_SPIDER_EYE, BROWN_MUSHROOM, RED_MUSHROOM, RABBIT_FOOT,
        PUFFERFISH, GLASS_BOTTLE;

        /**
         * Returns a fresh Ingredient on each call, so every one has its own enchantment list and
         * enchant request from RldBaseItem.
         */
        public Ingredient asItem() {
            return new Ingredient(this);
        }
    }

    private final Type type;

    public Ingredient(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.INGREDIENT;
    }
}
