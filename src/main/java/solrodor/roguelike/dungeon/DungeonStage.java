/*
 * The stages of building a dungeon, in running order. LAYOUT only plans; the stages after it
 * write to the world.
 */
package solrodor.roguelike.dungeon;

public enum DungeonStage {
    LAYOUT, TUNNELS, ROOMS, LINKS, FILTERS, LOOT
}
