/*
 * The start: the stand-in dedicated server finds the mod through its metadata, constructs it,
 * ticks with the mod's listeners attached and stops cleanly on the console's stop, saving the world.
 */
package hu.belnevik.fnar.forge;

import com.google.gson.JsonObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ServerStartTest {
    @Test
    void serverConstructsTheModTicksAndStops(@TempDir Path dir) throws Exception {
        HostRun server = HostRun.start(dir);
        server.awaitOutput("Done", 120);
        Thread.sleep(2000);
        assertEquals(0, server.stop(120), server.output());
        assertTrue(server.output().contains("Found mod roguelike"), server.output());
        // The generator's stopping listener writes its status, so the mod was constructed and
        // registered; the tick count shows the server ticked with it.
        JsonObject status = server.json("logs/fnar-generation-status.json");
        assertTrue(status.getAsJsonObject("status").get("registered").getAsBoolean());
        assertTrue(status.get("server_tick").getAsInt() > 0);
        assertTrue(Files.isRegularFile(dir.resolve("world/level.dat")));
    }
}
