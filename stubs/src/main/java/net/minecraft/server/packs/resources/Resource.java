/* Stand-in for Resource (Minecraft 26.1): one resource that a ResourceManager found at a location. */
package net.minecraft.server.packs.resources;

import java.net.URL;

public class Resource {
    private final URL location;

    public Resource(URL location) {
        this.location = location;
    }
}
