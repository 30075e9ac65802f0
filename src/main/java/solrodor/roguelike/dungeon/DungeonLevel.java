/*
 * One level of a dungeon, made from its level settings. Its layout holds the planned rooms and
 * the boxes they occupy; it stays empty until a layout task plans it.
 */
package solrodor.roguelike.dungeon;

import solrodor.roguelike.dungeon.settings.DungeonSettings;
import solrodor.roguelike.worldgen.Bounded;
import solrodor.roguelike.worldgen.Coord;

import java.util.ArrayList;
import java.util.List;

public class DungeonLevel {
    private final DungeonSettings.LevelSettings settings;
    private final Layout layout = new Layout();

    public DungeonLevel(DungeonSettings.LevelSettings settings) {
        this.settings = settings;
    }

    public Layout getLayout() {
        return layout;
    }

    public static class Layout {
        private final List<Coord> nodes = new ArrayList<>();
        private final List<Bounded> boundingBoxes = new ArrayList<>();

        public List<Coord> getNodes() {
            return nodes;
        }

        public List<Bounded> getBoundingBoxes() {
            return boundingBoxes;
        }
    }
}
