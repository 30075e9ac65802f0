/* Stand-in for Minecraft's SharedConstants (Minecraft 26.1): the game version; its data version comes from minecraft-data. */
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import net.minecraft.world.level.storage.DataVersion;

public final class SharedConstants {
    private static WorldVersion current;

    private SharedConstants() {
    }

    public static synchronized WorldVersion getCurrentVersion() {
        if (current == null) {
            // The game reads its version from its own bundled data; this stub takes the
            // dataVersion of minecraft-data's last 26.1 entry.
            String path = "/minecraft-data/pc/common/protocolVersions.json";
            InputStreamReader in = new InputStreamReader(Objects.requireNonNull(SharedConstants.class.getResourceAsStream(path), path),
                    StandardCharsets.UTF_8);
            for (JsonElement entry : JsonParser.parseReader(in).getAsJsonArray())
                if (entry.getAsJsonObject().get("minecraftVersion").getAsString().equals("26.1"))
                    current = new WorldVersion.Simple("26.1", new DataVersion(entry.getAsJsonObject().get("dataVersion").getAsInt()));
            Objects.requireNonNull(current, "No 26.1 entry in " + path);
        }
        return current;
    }
}
