/*
 * Stand-in for net.minecraft.server.Main (Minecraft 26.1): starts a dedicated server on the folder
 * world/ of the working directory. The mods on the classpath are loaded first. A console thread
 * reads stdin: "stop" or "halt" stops the server, any other line runs as a command. The process
 * exits 0 after a clean stop and 1 after a crash.
 */
package net.minecraft.server;

import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoading;

public final class Main {
    public static void main(String[] args) {
        LogUtils.getLogger().info("Starting minecraft server version 26.1");
        ModLoading.load(Dist.DEDICATED_SERVER);
        DedicatedServer server = new DedicatedServer(Path.of("world"));
        console(server);
        boolean clean = server.runServer();
        System.exit(clean ? 0 : 1);
    }

    /** Starts the console thread of a server: "stop" or "halt" stops it, other lines run as commands. */
    public static void console(MinecraftServer server) {
        Thread console = new Thread(() -> {
            try (BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = input.readLine()) != null; ) {
                    String command = line.trim();
                    if (command.equals("stop") || command.equals("halt")) {
                        server.halt(false);
                    } else if (!command.isEmpty()) {
                        server.execute(() -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command));
                    }
                }
            } catch (IOException exception) {
                LogUtils.getLogger().warn("Console input closed", exception);
            }
        }, "Server console handler");
        console.setDaemon(true);
        console.start();
    }

    private Main() {
    }
}
