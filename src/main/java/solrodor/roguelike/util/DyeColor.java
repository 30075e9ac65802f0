/*
 * The sixteen dye colours. The constant names equal the vanilla dye names, which the item and
 * block mappings rely on.
 */
package solrodor.roguelike.util;

public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY,
    LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK
}
