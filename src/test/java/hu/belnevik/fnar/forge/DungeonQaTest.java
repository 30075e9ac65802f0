/*
 * The runs that share the dungeon QA's folder, in order: the full dungeon at the origin with its
 * snapshot; a restart that compares every saved spawner, chest and reservation with it; and a
 * client joined to the dedicated server that sees a live spawner cycle and opens a generated chest.
 */
package hu.belnevik.fnar.forge;

import com.google.gson.JsonObject;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DungeonQaTest {
    @TempDir
    static Path dir;

    /** A dungeon report (the dungeon QA's, or the natural QA's) is complete with loot and spawners. */
    static void assertDungeonComplete(Path dir, String report) throws Exception {
        JsonObject json = HostRun.json(dir, report);
        assertEquals("complete", json.get("stage").getAsString(), json.toString());
        assertTrue(json.get("passed").getAsBoolean());
        JsonObject result = json.getAsJsonObject("result");
        assertTrue(result.get("native_spawners").getAsInt() > 0 && result.get("native_containers").getAsInt() > 0
                && result.get("native_container_items").getAsInt() > 0, result.toString());
    }

    @Test
    @Order(1)
    void dungeonQaBuildsTheOriginDungeonAndSavesItsSnapshot() throws Exception {
        HostRun server = HostRun.start(dir, "hexxit26.fnar.block.qa", "hexxit26.fnar.dungeon.qa");
        assertEquals(0, server.awaitExit(600), server.output());
        assertDungeonComplete(dir, "qa/fnar-dungeon-runtime.json");
        assertTrue(Files.isRegularFile(dir.resolve("qa/fnar-persistence-expected.json")));
    }

    @Test
    @Order(2)
    void reloadQaFindsEverySavedEntryAfterTheRestart() throws Exception {
        HostRun server = HostRun.start(dir, "hexxit26.fnar.reload.qa");
        assertEquals(0, server.awaitExit(600), server.output());
        BlockQaTest.assertChecks(dir, "qa/fnar-reload-runtime.json");
        JsonObject report = HostRun.json(dir, "qa/fnar-reload-runtime.json");
        assertEquals(report.get("expected_entries"), report.get("checked_entries"));
    }

    @Test
    void reloadQaWithoutTheSnapshotWritesAFailingReportNamingIt(@TempDir Path empty) throws Exception {
        HostRun server = HostRun.start(empty, "hexxit26.fnar.reload.qa");
        assertEquals(0, server.awaitExit(600), server.output());
        JsonObject report = HostRun.json(empty, "qa/fnar-reload-runtime.json");
        assertFalse(report.get("passed").getAsBoolean());
        assertTrue(report.get("errors").toString().contains("qa/fnar-persistence-expected.json"), report.toString());
    }

    @Test
    @Order(3)
    void remoteQaClientOpensAGeneratedChest() throws Exception {
        HostRun client = HostRun.client(dir, "hexxit26.fnar.remote.qa", "--server");
        assertEquals(0, client.awaitExit(600), client.output());
        BlockQaTest.assertChecks(dir, "qa/fnar-remote-server-runtime.json");
        BlockQaTest.assertChecks(dir, "qa/fnar-remote-client-runtime.json");
        assertTrue(Files.isRegularFile(dir.resolve("screenshots/fnar-network-dungeon-loot.png")));
    }
}
