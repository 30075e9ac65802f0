/* Stand-in for ModList (Forge): the ids of the mods that mod loading found (static, as the callers use it). */
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();

    private ModList() {
    }

    public static boolean isLoaded(String modId) {
        return LOADED.contains(modId);
    }

    static void add(String modId) {
        LOADED.add(modId);
    }
}
