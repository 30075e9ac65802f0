/* Stand-in for Minecraft's Items constants (Minecraft 26.1), looked up in the item registry. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = get("air");
    public static final Item BOOK = get("book");
    public static final Item COAL = get("coal");
    public static final Item COMPASS = get("compass");
    public static final Item DIAMOND = get("diamond");
    public static final Item DIAMOND_HELMET = get("diamond_helmet");
    public static final Item DIAMOND_SWORD = get("diamond_sword");
    public static final Item ENCHANTED_BOOK = get("enchanted_book");
    public static final Item ENCHANTED_GOLDEN_APPLE = get("enchanted_golden_apple");
    public static final Item FIREWORK_ROCKET = get("firework_rocket");
    public static final Item POTION = get("potion");
    public static final Item SALMON = get("salmon");
    public static final Item SHIELD = get("shield");
    public static final Item SPLASH_POTION = get("splash_potion");
    public static final Item STONE = get("stone");
    public static final Item TIPPED_ARROW = get("tipped_arrow");

    private static Item get(String name) {
        // Vanilla Items creates and registers each item here; this stub only looks items up in the
        // registry, throwing when one is absent.
        return BuiltInRegistries.ITEM.getOptional(Identifier.withDefaultNamespace(name)).orElseThrow();
    }

    private Items() {
    }
}
