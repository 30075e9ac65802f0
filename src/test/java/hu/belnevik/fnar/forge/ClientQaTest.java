/*
 * The client QA: a stand-in client opens a singleplayer world, has the integrated server run one
 * live spawner cycle beside the player, checks the spawned mob and the spawner's display entity on
 * its side, takes a screenshot and stops by itself.
 */
package hu.belnevik.fnar.forge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClientQaTest {
    @Test
    void liveSpawnerCycleIsSeenFromTheClient(@TempDir Path dir) throws Exception {
        HostRun client = HostRun.client(dir, "hexxit26.fnar.client.qa");
        assertEquals(0, client.awaitExit(300), client.output());
        BlockQaTest.assertChecks(dir, "qa/fnar-client-runtime.json");
        assertTrue(Files.isRegularFile(dir.resolve("screenshots/fnar-native-spawner.png")));
    }
}
