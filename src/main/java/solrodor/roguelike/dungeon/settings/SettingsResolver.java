/*
 * Finds dungeon settings by id. The builtin settings ship as the mod's data, one JSON file each
 * under data/roguelike/settings/. chooseRandom picks one of the settings whose biome criteria the
 * surface meets; callers fall back to the grassland settings when none does.
 */
package solrodor.roguelike.dungeon.settings;

import com.github.fnar.forge.ModLoader;
import com.google.gson.Gson;

import solrodor.roguelike.worldgen.Coord;
import solrodor.roguelike.worldgen.WorldEditor;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class SettingsResolver {
    private static final List<String> BUILTIN = List.of("grassland", "desert");
    private final Map<String, DungeonSettings> settings = new LinkedHashMap<>();

    private SettingsResolver() {
        for (String name : BUILTIN) {
            String path = "/data/roguelike/settings/" + name + ".json";
            try (InputStream stream = SettingsResolver.class.getResourceAsStream(path)) {
                DungeonSettings entry = new Gson().fromJson(new InputStreamReader(
                        Objects.requireNonNull(stream, path), StandardCharsets.UTF_8), DungeonSettings.class);
                settings.put(entry.id(), entry);
            } catch (Exception failure) {
                throw new IllegalStateException("Unreadable dungeon settings " + path, failure);
            }
        }
    }

    // The builtin settings need no other mod, so the loader is not consulted.
    public static SettingsResolver getInstance(ModLoader modLoader) {
        return new SettingsResolver();
    }

    public DungeonSettings resolve(String id) {
        DungeonSettings found = settings.get(id);
        if (found == null) {
            throw new IllegalArgumentException("Unknown dungeon settings " + id);
        }
        return found;
    }

    public Optional<DungeonSettings> chooseRandom(WorldEditor editor, Coord surface) {
        List<String> tags = editor.getBiomeTagNames(surface);
        List<DungeonSettings> fitting = settings.values().stream().filter(entry -> entry.accepts(tags)).toList();
        return fitting.isEmpty() ? Optional.empty()
                : Optional.of(fitting.get(editor.getRandom(surface).nextInt(fitting.size())));
    }
}
