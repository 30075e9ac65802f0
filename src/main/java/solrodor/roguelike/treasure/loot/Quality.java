/*
 * The material grade of tools, weapons and armour, from worst to best.
 */
package solrodor.roguelike.treasure.loot;

public enum Quality {
    WOOD, STONE, IRON, GOLD, DIAMOND
}
