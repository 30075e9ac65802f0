/*
 * Stand-in for Minecraft (Minecraft 26.1 client): the client singleton, game directory = working
 * directory. level, player and gameMode stay null until a world is joined; resources are read from
 * the classpath under assets/<namespace>/<path>.
 */
package net.minecraft.client;

import java.io.File;
import java.net.URL;
import java.util.Optional;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public final File gameDirectory;
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Gui gui = new Gui();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private IntegratedServer singleplayerServer;

    private Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft(new File("."));
        return instance;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ResourceManager getResourceManager() {
        return id -> {
            URL url = Thread.currentThread().getContextClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath());
            return Optional.ofNullable(url).map(Resource::new);
        };
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /** Stops the client, and with it the integrated server of a singleplayer world. */
    public void stop() {
        if (singleplayerServer != null) singleplayerServer.halt(false);
    }
}
