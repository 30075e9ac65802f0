/*
 * The stages of building a dungeon, in running order. LAYOUT only plans; the stages after it
 * write to the world: rooms first, then the tunnels that open their walls, the stair shafts, the
 * decoration filters and finally the loot of the chests the rooms registered.
 */
package solrodor.roguelike.dungeon;

public enum DungeonStage {
    LAYOUT, ROOMS, TUNNELS, LINKS, FILTERS, LOOT
}
