/* Stand-in for Minecraft's dye colours (Minecraft 26.1): the sixteen colours in vanilla order with their ids. */
package net.minecraft.world.item;

import java.util.Locale;

public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY,
    LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    public int getId() {
        return ordinal();
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static DyeColor byId(int id) {
        return id >= 0 && id < 16 ? values()[id] : WHITE;
    }

    public static DyeColor byName(String name) {
        return valueOf(name.toUpperCase(Locale.ROOT));
    }
}
