/*
 * A loot container of a dungeon at a coordinate; the editor it was made with is not kept.
 */
package solrodor.roguelike.treasure;

import solrodor.roguelike.worldgen.Coord;
import solrodor.roguelike.worldgen.WorldEditor;

public class TreasureChest {
    private final Coord coord;

    public TreasureChest(Coord coord, WorldEditor editor) {
        this.coord = coord.copy();
    }

    public Coord getCoord() {
        return coord.copy();
    }
}
