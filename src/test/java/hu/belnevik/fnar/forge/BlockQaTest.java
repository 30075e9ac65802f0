/*
 * The block QA start: with hexxit26.fnar.block.qa the server runs its eight suites at start and
 * halts by itself; every report must pass, but for the world suite's check of the pack's
 * biomesoplenty mod, which this project does not have; a restart in the same world finds no spawner
 * left behind by the spawner suite.
 */
package hu.belnevik.fnar.forge;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BlockQaTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void runBlockQa() throws Exception {
        HostRun server = HostRun.start(dir, "hexxit26.fnar.block.qa");
        assertEquals(0, server.awaitExit(600), server.output());
    }

    /** Every check of the report is true but those allowed to be false; passed follows. */
    static void assertChecks(Path dir, String report, String... allowedFalse) throws Exception {
        JsonObject json = HostRun.json(dir, report);
        for (Map.Entry<String, JsonElement> check : json.getAsJsonObject("checks").entrySet()) {
            assertTrue(check.getValue().getAsBoolean() || List.of(allowedFalse).contains(check.getKey()),
                    report + ": " + check.getKey());
        }
        assertEquals(allowedFalse.length == 0, json.get("passed").getAsBoolean(), report + " " + json.get("errors"));
    }

    @Test
    void blockItemDataAndItemFamilySuitesPass() throws Exception {
        assertChecks(dir, "qa/fnar-block-runtime.json");
        assertChecks(dir, "qa/fnar-item-runtime.json");
        assertChecks(dir, "qa/fnar-item-family-runtime.json");
    }

    @Test
    void spawnerMobProfileWorldStructureGuardAndReservationSuitesPass() throws Exception {
        assertChecks(dir, "qa/fnar-spawner-runtime.json");
        assertChecks(dir, "qa/fnar-mob-profile-runtime.json");
        assertChecks(dir, "qa/fnar-world-runtime.json", "native_dimension_ids_and_mod_detection");
        assertChecks(dir, "qa/fnar-structure-guard-runtime.json");
        assertChecks(dir, "qa/fnar-reservation-runtime.json");
    }

    @Test
    void spawnerSuiteLeavesNoSpawnerInTheWorld() throws Exception {
        HostRun server = HostRun.start(dir);
        server.awaitOutput("Done", 120);
        server.type("join tester 4 4");
        server.type("break tester 4 100 4");
        server.awaitOutput("tester: broke", 60);
        assertEquals(0, server.stop(120), server.output());
        assertTrue(server.output().contains("broke Block{minecraft:air} at 4, 100, 4"), server.output());
    }
}
