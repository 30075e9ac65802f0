/*
 * The settings a dungeon is built from, read from the mod's data: an id, the biome tags a site's
 * surface must show at least one of (requires, none when empty) and must show none of (excludes),
 * and the settings of each level, top first.
 */
package solrodor.roguelike.dungeon.settings;

import com.github.fnar.minecraft.block.spawner.MobType;

import solrodor.roguelike.theme.Theme;

import java.util.List;

public record DungeonSettings(String id, List<String> requires, List<String> excludes, List<LevelSettings> levels) {
    public DungeonSettings {
        requires = requires == null ? List.of() : List.copyOf(requires);
        excludes = excludes == null ? List.of() : List.copyOf(excludes);
        levels = List.copyOf(levels);
    }

    public int getNumLevels() {
        return levels.size();
    }

    public LevelSettings getLevelSettings(int index) {
        return levels.get(index);
    }

    public boolean accepts(List<String> biomeTags) {
        return (requires.isEmpty() || requires.stream().anyMatch(biomeTags::contains))
                && excludes.stream().noneMatch(biomeTags::contains);
    }

    // Settings of one level: its theme, how many rooms it aims for, and the mobs of its spawners.
    public record LevelSettings(Theme theme, int rooms, List<MobType> mobs) {
    }
}
