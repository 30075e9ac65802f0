/*
 * The mod's configuration options, each with a typed default. reload reads the plain properties
 * file config/roguelike.properties under the server's working directory if it is present; its
 * keys are the option names, e.g. DUNGEONS_SPAWN_FREQUENCY=10. Options the file leaves out keep
 * their current values, or their defaults when reload(true) resets them first. A value that does
 * not parse is logged and ignored.
 */
package solrodor.roguelike.config;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public enum RogueConfig {
    DUNGEONS_SPAWN_ENABLED(true),
    // Grid spacing in chunks; the natural generator scales it by 3.
    DUNGEONS_SPAWN_FREQUENCY(10),
    // Sites tried per grid chunk before it is given up.
    DUNGEONS_SPAWN_ATTEMPTS(10),
    FURNITURE(true),
    MOBS_PROFILES_ENABLED(true),
    MOBS_DESPAWN_ENABLED(true),
    // The vanilla chance for a mob to drop an equipped item.
    MOBS_ITEMS_DROP_CHANCE(0.085);

    private static final Path FILE = Path.of("config", "roguelike.properties");

    private final Object fallback;
    private volatile Object value;

    RogueConfig(Object fallback) {
        this.fallback = fallback;
        this.value = fallback;
    }

    public boolean getBoolean() {
        return (Boolean) typed(Boolean.class);
    }

    public void setBoolean(boolean value) {
        typed(Boolean.class);
        this.value = value;
    }

    public int getInt() {
        return ((Number) typed(Integer.class)).intValue();
    }

    public double getDouble() {
        return ((Number) typed(Number.class)).doubleValue();
    }

    private Object typed(Class<?> type) {
        if (!type.isInstance(fallback)) {
            throw new IllegalStateException(name() + " is not a " + type.getSimpleName() + " option");
        }
        return value;
    }

    private Object parse(String text) {
        String trimmed = text.trim();
        if (fallback instanceof Boolean) {
            return Boolean.parseBoolean(trimmed);
        }
        if (fallback instanceof Integer) {
            return Integer.parseInt(trimmed);
        }
        return Double.parseDouble(trimmed);
    }

    public static synchronized void reload(boolean resetToDefaults) {
        if (resetToDefaults) {
            for (RogueConfig option : values()) {
                option.value = option.fallback;
            }
        }
        if (!Files.isRegularFile(FILE)) {
            return;
        }
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(FILE)) {
            properties.load(reader);
        } catch (IOException exception) {
            LogUtils.getLogger().warn("Cannot read {}: {}", FILE, exception.toString());
            return;
        }
        for (RogueConfig option : values()) {
            String text = properties.getProperty(option.name());
            if (text == null) {
                continue;
            }
            try {
                option.value = option.parse(text);
            } catch (IllegalArgumentException exception) {
                LogUtils.getLogger().warn("Ignoring {}={} in {}: {}", option.name(), text, FILE, exception.getMessage());
            }
        }
    }
}
