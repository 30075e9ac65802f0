/*
 * A crafting material. Each type's lowercased name is its vanilla item.
 */
package com.github.fnar.minecraft.item;

/**
 * Describes a crafting material. Its family is always MATERIAL, and getMaterialType gives back the
 * constant it was built with.
 */
public class Material extends RldBaseItem {
    public enum Type {
        COAL, IRON_INGOT, GOLD_INGOT, GOLD_NUGGET, DIAMOND, EMERALD, STICK, STRING, LEATHER, FEATHER,
        FLINT, PAPER, BONE, GUNPOWDER, SLIME_BALL, CLAY_BALL, BLAZE_ROD, QUARTZ;

        /**
         * A new Material on each call, so enchantments set on one are never shared with another.
         */
        public Material asItem() {
            return new Material(this);
        }
    }

    private final Type type;

    public Material(Type type) {
        this.type = type;
    }

    public Type getMaterialType() {
        return type;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.MATERIAL;
    }
}
