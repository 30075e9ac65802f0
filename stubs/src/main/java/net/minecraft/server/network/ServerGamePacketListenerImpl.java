/*
 * Stand-in for ServerGamePacketListenerImpl (Minecraft 26.1): a player's connection on the server.
 * There is no network here: teleports move the player directly, and the joining path marks the
 * client as loaded once its world is shown.
 */
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private volatile boolean clientLoaded;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void teleport(double x, double y, double z, float yaw, float pitch) {
        player.snapTo(x, y, z, yaw, pitch);
    }

    public void handleAcceptPlayerLoad() {
        clientLoaded = true;
    }

    public boolean hasClientLoaded() {
        return clientLoaded;
    }
}
