/*
 * Natural generation in a plain start: the grid chunk of a fresh spawn area becomes a five-level
 * dungeon behind a durable reservation; an unsuitable grid site is retried elsewhere; and a
 * player's edit inside the reserved volume is refused while the dungeon is built.
 */
package hu.belnevik.fnar.forge;

import com.google.gson.JsonObject;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NaturalGenerationTest {
    private static JsonObject builtStatus(Path dir, String... flags) throws Exception {
        HostRun server = HostRun.start(dir, flags);
        server.awaitOutput("Fnar natural dungeon completed", 300);
        assertEquals(0, server.stop(120), server.output());
        JsonObject status = server.json("logs/fnar-generation-status.json").getAsJsonObject("status");
        assertEquals(1, status.get("built").getAsInt(), status.toString());
        return status;
    }

    @Test
    void freshSpawnAreaGetsADungeonBehindADurableReservation(@TempDir Path dir) throws Exception {
        JsonObject status = builtStatus(dir);
        // Of the spawn area's 49 new chunks only the grid chunk 0, 0 becomes a candidate.
        assertEquals(1, status.get("processed").getAsInt());
        JsonObject result = status.getAsJsonObject("last_result");
        JsonObject metrics = result.getAsJsonObject("metrics");
        assertEquals(5, metrics.get("levels").getAsInt());
        assertTrue(metrics.get("rooms").getAsInt() > 0 && metrics.get("chests").getAsInt() > 0, metrics.toString());
        assertTrue(metrics.getAsJsonArray("errors").isEmpty(), metrics.toString());
        var root = NbtIo.readCompressed(dir.resolve("world/data/roguelike/structure_reservations.dat"),
                NbtAccounter.unlimitedHeap());
        var store = NativeReservations.Store.CODEC.parse(NbtOps.INSTANCE, root.getCompoundOrEmpty("data")).getOrThrow();
        assertTrue(store.get(UUID.fromString(result.get("reservation").getAsString())).orElseThrow().complete());
    }

    @Test
    void unsuitableGridSiteIsRetriedAtADisplacedSite(@TempDir Path dir) throws Exception {
        // With seed 2 the grid chunk 0, 0 lies below sea level.
        JsonObject status = builtStatus(dir, "seed=2");
        assertEquals(1, status.getAsJsonObject("skip_reasons").get("unsuitable_surface").getAsInt());
        JsonObject result = status.getAsJsonObject("last_result");
        assertEquals("[0,0]", result.get("candidate_chunk").toString());
        assertNotEquals(0, Math.floorDiv(result.getAsJsonArray("entrance_surface_column").get(0).getAsInt(), 16));
    }

    @Test
    void playerEditInsideTheSiteIsRefusedWhileItIsBuilt(@TempDir Path dir) throws Exception {
        HostRun server = HostRun.start(dir);
        server.awaitOutput("Done", 120);
        server.type("join Alex 10 8");
        server.awaitOutput("[Alex] chat: A dungeon is being built near", 120);
        server.type("break Alex 10 60 8");
        server.awaitOutput("[Alex] action bar: A dungeon is being built here", 60);
        server.awaitOutput("[Alex] chat: The dungeon near", 300);
        assertEquals(0, server.stop(120), server.output());
    }
}
