/*
 * Stand-in for Minecraft's Biome with Forge's getModifiedClimateSettings (Minecraft 26.1 / Forge):
 * one biome per minecraft-data 26.1/biomes.json entry. bootstrap fills the BIOME registry and binds
 * biome tags from each entry's category, name and dimension.
 */
package net.minecraft.world.level.biome;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.MinecraftData;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public final class Biome {
    // minecraft-data categories whose tag path differs from "is_" + category.
    private static final Map<String, String> CATEGORY_TAGS = Map.of("mesa", "is_badlands", "extreme_hills", "is_hill",
            "the_end", "is_end", "ice", "is_icy", "none", "");
    // Tags the game itself has; the other category tags are Forge's common ("c") convention tags.
    private static final Set<String> VANILLA_TAGS = Set.of("is_badlands", "is_beach", "is_deep_ocean", "is_end",
            "is_forest", "is_hill", "is_jungle", "is_mountain", "is_nether", "is_ocean", "is_overworld", "is_river",
            "is_savanna", "is_taiga");
    // minecraft-data has no downfall: biomes without precipitation get 0, others a plain value by category.
    private static final Map<String, Float> DOWNFALL = Map.of("jungle", 0.9F, "swamp", 0.9F, "mushroom", 1.0F,
            "forest", 0.8F, "taiga", 0.8F, "ocean", 0.5F, "river", 0.5F);

    private final ClimateSettings climate;

    private Biome(ClimateSettings climate) {
        this.climate = climate;
    }

    public static void bootstrap(MappedRegistry<Biome> registry) {
        for (JsonElement element : MinecraftData.read("26.1/biomes.json").getAsJsonArray()) {
            JsonObject data = element.getAsJsonObject();
            String name = data.get("name").getAsString();
            String category = data.get("category").getAsString();
            boolean precipitation = data.get("has_precipitation").getAsBoolean();
            Holder<Biome> holder = registry.register(Identifier.withDefaultNamespace(name), new Biome(new ClimateSettings(
                    precipitation, data.get("temperature").getAsFloat(), precipitation ? DOWNFALL.getOrDefault(category, 0.4F) : 0F)));
            List<String> tags = new ArrayList<>(List.of(CATEGORY_TAGS.getOrDefault(category, "is_" + category),
                    "is_" + data.get("dimension").getAsString()));
            if (name.contains("river")) {
                tags.add("is_river");
            }
            if (name.startsWith("deep_") && name.endsWith("ocean")) {
                tags.add("is_deep_ocean");
            }
            for (String tag : tags) {
                if (!tag.isEmpty()) {
                    registry.bindTag(TagKey.create(Registries.BIOME,
                            Identifier.fromNamespaceAndPath(VANILLA_TAGS.contains(tag) ? "minecraft" : "c", tag)), holder);
                }
            }
        }
    }

    public float getBaseTemperature() {
        return climate.temperature();
    }

    public boolean hasPrecipitation() {
        return climate.hasPrecipitation();
    }

    public ClimateSettings getModifiedClimateSettings() {
        return climate;
    }

    @Override
    public String toString() {
        return "Biome" + climate;
    }

    public record ClimateSettings(boolean hasPrecipitation, float temperature, float downfall) {
    }
}
