/*
 * The kinds of vanilla structure a dungeon may search for near its site.
 */
package solrodor.roguelike.worldgen;

public enum VanillaStructure {
    STRONGHOLD, MANSION, MONUMENT, VILLAGE, MINESHAFT, TEMPLE
}
