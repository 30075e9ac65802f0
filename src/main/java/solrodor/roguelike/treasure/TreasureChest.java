/*
 * A loot container of a dungeon at a coordinate, in the world of the editor it was made with.
 */
package solrodor.roguelike.treasure;

import solrodor.roguelike.worldgen.Coord;
import solrodor.roguelike.worldgen.WorldEditor;

public class TreasureChest {
    private final Coord coord;
    private final WorldEditor editor;

    public TreasureChest(Coord coord, WorldEditor editor) {
        this.coord = coord.copy();
        this.editor = editor;
    }

    public Coord getCoord() {
        return coord.copy();
    }
}
