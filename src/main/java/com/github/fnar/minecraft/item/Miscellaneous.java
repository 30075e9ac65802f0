/*
 * A miscellaneous item. Each type's lowercased name is its vanilla item, except SIGN, the oak sign.
 */
package com.github.fnar.minecraft.item;

public class Miscellaneous extends RldBaseItem {
    public enum Type {
        SIGN, BOOK, WRITABLE_BOOK, MAP, COMPASS, CLOCK, BUCKET, WATER_BUCKET, LAVA_BUCKET, MILK_BUCKET,
        SADDLE, NAME_TAG, LEAD, ENDER_PEARL, ENDER_EYE, EXPERIENCE_BOTTLE, CAKE, MINECART;

        public Miscellaneous asItem() {
            return new Miscellaneous(this);
        }
    }

    private final Type type;

    public Miscellaneous(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.MISCELLANEOUS;
    }
}
