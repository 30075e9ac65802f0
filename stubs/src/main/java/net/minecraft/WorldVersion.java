/* Stand-in for Minecraft's WorldVersion (Minecraft 26.1): the game's name and data version. */
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

public interface WorldVersion {
    String name();

    DataVersion dataVersion();

    record Simple(String name, DataVersion dataVersion) implements WorldVersion {
    }
}
