/* Stand-in for ClientPacketListener (Minecraft 26.1 client): the client's connection; commands go to the given sink. */
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

public class ClientPacketListener {
    private final Consumer<String> commands;

    public ClientPacketListener(Consumer<String> commands) {
        this.commands = commands;
    }

    /** The command without its leading slash. */
    public void sendCommand(String command) {
        commands.accept(command);
    }
}
