/*
 * Stand-in for Minecraft (Minecraft 26.1 client): the client singleton, game directory = working
 * directory. run(server, name) starts the server on its own thread (an IntegratedServer for a
 * singleplayer world, else a server this client joins), joins it through the stand-in's own
 * connection, then runs one client tick per server tick received (posting ClientTickEvent.Post)
 * until stop(); it disconnects, halts an integrated server and waits for the server thread to end.
 * Resources are read from the classpath under assets/<namespace>/<path>.
 */
package net.minecraft.client;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;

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
    private volatile boolean running = true;

    private Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft(new File("."));
        return instance;
    }

    /** Plays on the server as the named player; true when the server also ended cleanly. */
    public boolean run(MinecraftServer server, String name) throws InterruptedException {
        if (server instanceof IntegratedServer integrated) singleplayerServer = integrated;
        boolean[] clean = {false};
        Thread serverThread = new Thread(() -> clean[0] = server.runServer(), "Server thread");
        serverThread.start();
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        CompletableFuture<ClientPacketListener> joined = new CompletableFuture<>();
        server.execute(() -> {
            ServerLevel overworld = server.overworld();
            ServerPlayer joining = new ServerPlayer(overworld, id, name);
            joining.snapTo(0.5, overworld.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5, 0F, 0F);
            ClientPacketListener connection = new ClientPacketListener(server, joining.connection);
            server.getPlayerList().placeNewPlayer(joining);
            joining.connection.teleport(joining.getX(), joining.getY(), joining.getZ(), 0F, 0F);
            joined.complete(connection);
        });
        ClientPacketListener connection = null;
        while (connection == null && serverThread.isAlive()) {
            try {
                connection = joined.get(100, TimeUnit.MILLISECONDS);
            } catch (java.util.concurrent.TimeoutException | java.util.concurrent.ExecutionException waiting) {
                // the server has not reached its first tick yet
            }
        }
        if (connection != null) {
            level = new ClientLevel(server.overworld().dimension(), 0L);
            player = new LocalPlayer(level, id, name, connection);
            gameMode = new MultiPlayerGameMode(connection);
            boolean loaded = false;
            while (running && serverThread.isAlive()) {
                if (!connection.tick(100)) continue;
                if (!loaded) {
                    loaded = true;
                    connection.send(ServerGamePacketListenerImpl::handleAcceptPlayerLoad);
                }
                TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
            }
            connection.disconnect();
        }
        if (singleplayerServer != null) singleplayerServer.halt(false);
        serverThread.join();
        return clean[0];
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

    /** Ends the client after the current tick (run then disconnects and stops a singleplayer server). */
    public void stop() {
        running = false;
    }
}
