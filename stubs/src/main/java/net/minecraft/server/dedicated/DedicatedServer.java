/* Stand-in for DedicatedServer (Minecraft 26.1): the server started by net.minecraft.server.Main. */
package net.minecraft.server.dedicated;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class DedicatedServer extends MinecraftServer {
    public DedicatedServer(Path worldFolder) {
        super(worldFolder);
    }

    @Override
    public boolean isDedicatedServer() {
        return true;
    }
}
