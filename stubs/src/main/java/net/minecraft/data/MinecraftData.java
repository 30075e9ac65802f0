/*
 * Stand-in for the game's built-in data (Minecraft 26.1): reads the minecraft-data JSON files that
 * the stubs jar packs under /minecraft-data/pc/ and caches each parsed file.
 */
package net.minecraft.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MinecraftData {
    private static final Map<String, JsonElement> CACHE = new ConcurrentHashMap<>();

    // path is relative to /minecraft-data/pc/, e.g. "26.1/blocks.json".
    public static JsonElement read(String path) {
        return CACHE.computeIfAbsent(path, MinecraftData::load);
    }

    private static JsonElement load(String path) {
        try (InputStream stream = MinecraftData.class.getResourceAsStream("/minecraft-data/pc/" + path)) {
            if (stream == null) {
                throw new IllegalStateException("minecraft-data file missing from the classpath: " + path);
            }
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } catch (java.io.IOException failure) {
            throw new IllegalStateException("Cannot read minecraft-data file " + path, failure);
        }
    }

    private MinecraftData() {
    }
}
