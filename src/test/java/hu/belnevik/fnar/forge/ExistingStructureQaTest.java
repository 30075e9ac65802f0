/*
 * The existing-structure QA: after the block suites the predicted trial chamber is loaded and
 * found generated, referenced from its neighbour and guarded, and the run hands on to the dungeon
 * QA when that flag is set too.
 */
package hu.belnevik.fnar.forge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ExistingStructureQaTest {
    @Test
    void trialChamberIsGuardedAndTheDungeonQaFollows(@TempDir Path dir) throws Exception {
        HostRun server = HostRun.start(dir, "hexxit26.fnar.block.qa", "hexxit26.fnar.existing.qa",
                "hexxit26.fnar.dungeon.qa");
        assertEquals(0, server.awaitExit(600), server.output());
        BlockQaTest.assertChecks(dir, "qa/fnar-existing-structure-runtime.json");
        DungeonQaTest.assertDungeonComplete(dir, "qa/fnar-dungeon-runtime.json");
    }
}
