/* Stand-in for CommandSourceStack (Minecraft 26.1): who runs a command (the console or a player) and where. */
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final String textName;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, String textName) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.textName = textName;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** Goes to the player who ran the command, or to the log for the console. */
    public void sendSystemMessage(Component message) {
        if (entity instanceof ServerPlayer player) player.sendSystemMessage(message);
        else LogUtils.getLogger().info("[{}] {}", textName, message.getString());
    }
}
