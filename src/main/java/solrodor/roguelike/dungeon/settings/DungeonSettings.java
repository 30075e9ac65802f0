/*
 * The settings a dungeon is built from: an id and the settings of each of its levels, top first.
 */
package solrodor.roguelike.dungeon.settings;

import java.util.List;

public class DungeonSettings {
    private final String id;
    private final List<LevelSettings> levels;

    public DungeonSettings(String id, List<LevelSettings> levels) {
        this.id = id;
        this.levels = List.copyOf(levels);
    }

    public int getNumLevels() {
        return levels.size();
    }

    public LevelSettings getLevelSettings(int index) {
        return levels.get(index);
    }

    @Override
    public String toString() {
        return id;
    }

    // Settings of one level; depth 0 is the top level.
    public record LevelSettings(int depth) {
    }
}
