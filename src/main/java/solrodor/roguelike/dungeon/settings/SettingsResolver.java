/*
 * Finds dungeon settings by id. The builtin grassland settings have five levels. No settings
 * with placement rules exist yet, so chooseRandom finds none and callers fall back to grassland.
 * The mod loader is kept for settings that depend on other mods; the builtin ones do not.
 */
package solrodor.roguelike.dungeon.settings;

import com.github.fnar.forge.ModLoader;

import solrodor.roguelike.worldgen.Coord;
import solrodor.roguelike.worldgen.WorldEditor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SettingsResolver {
    private final ModLoader modLoader;
    private final Map<String, DungeonSettings> settings = new LinkedHashMap<>();

    private SettingsResolver(ModLoader modLoader) {
        this.modLoader = modLoader;
        add(builtin("builtin:grassland", 5));
    }

    public static SettingsResolver getInstance(ModLoader modLoader) {
        return new SettingsResolver(modLoader);
    }

    private static DungeonSettings builtin(String id, int levels) {
        List<DungeonSettings.LevelSettings> list = new ArrayList<>();
        for (int depth = 0; depth < levels; depth++) {
            list.add(new DungeonSettings.LevelSettings(depth));
        }
        return new DungeonSettings(id, list);
    }

    private void add(DungeonSettings entry) {
        settings.put(entry.toString(), entry);
    }

    public DungeonSettings resolve(String id) {
        DungeonSettings found = settings.get(id);
        if (found == null) {
            throw new IllegalArgumentException("Unknown dungeon settings " + id);
        }
        return found;
    }

    public Optional<DungeonSettings> chooseRandom(WorldEditor editor, Coord surface) {
        return Optional.empty();
    }
}
