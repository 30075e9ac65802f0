/* Stand-in for PlayerList (Minecraft 26.1): the players on the server; placing one adds it to its level. */
package net.minecraft.server.players;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) if (player.getUUID().equals(id)) return player;
        return null;
    }

    public void placeNewPlayer(ServerPlayer player) {
        // Vanilla also loads the player's saved data and sends login packets; this stub only adds
        // it.
        players.add(player);
        player.level().addFreshEntity(player);
        LogUtils.getLogger().info("{} ({}) joined the game", player.getName().getString(), player.getUUID());
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        player.level().removePlayer(player);
        LogUtils.getLogger().info("{} ({}) left the game", player.getName().getString(), player.getUUID());
    }
}
