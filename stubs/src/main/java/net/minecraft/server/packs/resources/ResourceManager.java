/* Stand-in for ResourceManager (Minecraft 26.1): looks up resources (assets and data) by identifier. */
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier id);
}
