/* Stand-in for Minecraft's mob effects (Minecraft 26.1), registered from minecraft-data 26.1/effects.json. */
package net.minecraft.world.effect;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Locale;
import net.minecraft.core.MappedRegistry;
import net.minecraft.data.MinecraftData;
import net.minecraft.resources.Identifier;

public class MobEffect {
    private final boolean beneficial;

    public MobEffect(boolean beneficial) {
        this.beneficial = beneficial;
    }

    // minecraft-data names effects in CamelCase ("NightVision"); the registry uses snake_case, and
    // one vanilla id differs from its name.
    public static Identifier idOf(String dataName) {
        String id = dataName.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT);
        return Identifier.withDefaultNamespace(id.equals("bad_luck") ? "unluck" : id);
    }

    public static void bootstrap(MappedRegistry<MobEffect> registry) {
        for (JsonElement element : MinecraftData.read("26.1/effects.json").getAsJsonArray()) {
            JsonObject effect = element.getAsJsonObject();
            registry.register(idOf(effect.get("name").getAsString()),
                    new MobEffect(!"bad".equals(effect.get("type").getAsString())));
        }
    }
}
