/* Stand-in for Minecraft's enchantments (Minecraft 26.1), registered from minecraft-data 26.1/enchantments.json:
   the item category, level limit, weight, minimum cost (a * level + b), exclusions and treasure flag. */
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.MappedRegistry;
import net.minecraft.data.MinecraftData;
import net.minecraft.resources.Identifier;

public record Enchantment(String category, int maxLevel, int weight, int costPerLevel, int baseCost,
                          List<String> exclude, boolean treasureOnly) {
    public int getMinCost(int level) {
        // Vanilla computes base + perLevelAboveFirst * (level - 1); this stub uses the linear a *
        // level + b read from minecraft-data.
        return costPerLevel * level + baseCost;
    }

    public static void bootstrap(MappedRegistry<Enchantment> registry) {
        for (JsonElement element : MinecraftData.read("26.1/enchantments.json").getAsJsonArray()) {
            JsonObject data = element.getAsJsonObject();
            JsonObject cost = data.getAsJsonObject("minCost");
            List<String> exclude = new ArrayList<>();
            data.getAsJsonArray("exclude").forEach(name -> exclude.add(name.getAsString()));
            registry.register(Identifier.withDefaultNamespace(data.get("name").getAsString()), new Enchantment(
                    data.get("category").getAsString(), data.get("maxLevel").getAsInt(), data.get("weight").getAsInt(),
                    cost.get("a").getAsInt(), cost.get("b").getAsInt(), List.copyOf(exclude),
                    data.get("treasureOnly").getAsBoolean()));
        }
    }
}
