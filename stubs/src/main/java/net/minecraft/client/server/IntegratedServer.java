/* Stand-in for IntegratedServer (Minecraft 26.1 client): the server a singleplayer client runs in its own process. */
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Path worldFolder) {
        super(worldFolder);
    }
}
