/*
 * Stand-in for net.minecraft.client.main.Main (Minecraft 26.1 client). Loads the mods once for the
 * client side, then either opens the singleplayer world saves/<--world, default "world"> with an
 * integrated server, or with --server starts a dedicated server on world/ in the same process (as
 * net.minecraft.server.Main does) and joins it. --username names the player (default "Player").
 * The console takes server commands ("stop" halts the server). Exits 0 when all ended cleanly.
 */
package net.minecraft.client.main;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoading;

public final class Main {
    public static void main(String[] args) throws InterruptedException {
        List<String> options = List.of(args);
        ModLoading.load(Dist.CLIENT);
        MinecraftServer server = options.contains("--server") ? new DedicatedServer(Path.of("world"))
                : new IntegratedServer(Path.of("saves", option(options, "--world", "world")));
        net.minecraft.server.Main.console(server);
        System.exit(Minecraft.getInstance().run(server, option(options, "--username", "Player")) ? 0 : 1);
    }

    private static String option(List<String> options, String name, String fallback) {
        int at = options.indexOf(name);
        return at >= 0 && at + 1 < options.size() ? options.get(at + 1) : fallback;
    }

    private Main() {
    }
}
