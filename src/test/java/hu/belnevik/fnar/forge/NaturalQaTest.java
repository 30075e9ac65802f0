/*
 * The natural-build QA runs: the block QA's natural suite forcing candidate chunks until the
 * generator has built a dungeon by itself, and the structure-authority probe checking such a build
 * against the sibling mods' structure writers.
 */
package hu.belnevik.fnar.forge;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NaturalQaTest {
    @Test
    void naturalQaSeesADungeonBuiltByTheGenerator(@TempDir Path dir) throws Exception {
        HostRun server = HostRun.start(dir, "hexxit26.fnar.block.qa", "hexxit26.fnar.autogen.qa");
        assertEquals(0, server.awaitExit(600), server.output());
        DungeonQaTest.assertDungeonComplete(dir, "qa/fnar-natural-runtime.json");
    }

    @Test
    void authorityProbeFindsTheNaturalBuildProtected(@TempDir Path dir) throws Exception {
        HostRun server = HostRun.start(dir, "hexxit26.fnar.autogen.qa", "hexxit26.fnar.authority.qa");
        assertEquals(0, server.awaitExit(600), server.output());
        JsonObject report = HostRun.json(dir, "qa/authority-natural-runtime.json");
        assertEquals("complete", report.get("stage").getAsString(), report.toString());
        assertTrue(report.get("passed").getAsBoolean());
        for (Map.Entry<String, JsonElement> check : report.getAsJsonObject("details").getAsJsonObject("checks").entrySet()) {
            assertTrue(check.getValue().getAsBoolean(), check.getKey());
        }
    }
}
