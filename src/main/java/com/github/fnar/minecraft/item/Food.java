/*
 * A food item. Each type's lowercased name is its vanilla item.
 */
package com.github.fnar.minecraft.item;

/**
 * Describes a food item. getItemType always reports FOOD, so code that reads a description by its
 * family can cast it to Food and call getFoodType.
 */
public class Food extends RldBaseItem {
    public enum Type {
        APPLE, BREAD, COOKED_BEEF, COOKED_CHICKEN, COOKED_PORKCHOP, COOKED_MUTTON, COOKED_RABBIT,
        BAKED_POTATO, CARROT, POTATO, GOLDEN_APPLE, GOLDEN_CARROT, COOKIE, PUMPKIN_PIE, MUSHROOM_STEW,
        BEETROOT_SOUP, RABBIT_STEW, ROTTEN_FLESH;

        /**
         * Each call builds a new Food holding this constant, so enchantments added to one instance
         * never reach another.
         */
        public Food asItem() {
            return new Food(this);
        }
    }

    private final Type type;

    public Food(Type type) {
        this.type = type;
    }

    public Type getFoodType() {
        return type;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.FOOD;
    }
}
