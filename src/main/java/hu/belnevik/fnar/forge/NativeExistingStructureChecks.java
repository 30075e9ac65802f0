/*
 * Runs a two-stage, tick-driven in-game test that confirms a Trial Chambers start recorded by an
 * earlier fixture report really generated, then probes NativeStructureGuard.existingConflict
 * against its volume. start reads the owner chunk from that report; tick then polls chunk loads
 * through loaded, with stage 0 reading the structure start and picking a corner point, and stage 1
 * recording checks in the neighbouring chunk that holds it. All state is static and shared between
 * these methods. Any thrown error is recorded and ends the run through finish, which writes the
 * report once, releases tickets via cancel, and then either hands off to NativeDungeonChecks or
 * halts the server.
 */
package hu.belnevik.fnar.forge;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public final class NativeExistingStructureChecks {
    /**
     * Insertion order is kept so the report lists checks in the order they ran; a single false
     * value fails the whole run.
     */
    private static final Map<String, Boolean> checks = new LinkedHashMap<>();
    private static final List<String> errors = new ArrayList<>();
    /**
     * Every chunk given a ticket is remembered here so cancel removes exactly those tickets.
     */
    private static final Set<ChunkPos> tickets = new LinkedHashSet<>();
    /**
     * owner stays null when start failed, which keeps tick inert.
     */
    private static ChunkPos owner, target;
    /**
     * Only one pending load exists at a time, and it is not keyed by chunk, so a caller must keep
     * polling the same chunk until loaded returns true.
     */
    private static CompletableFuture<?> loading;
    /**
     * A one-block box at the structure's maximum X and Z corner, on its lowest Y.
     */
    private static BoundingBox point;
    private static int stage;
    private static boolean finished;

    /**
     * A report whose "passed" is false, a missing file or a missing key all reach the catch, so
     * finish writes a failing report and halts instead of leaving tick waiting.
     */
    public static void start(MinecraftServer server) {
        try {
            JsonObject report = JsonParser.parseString(Files.readString(Path.of("qa/fnar-structure-guard-runtime.json")))
                    .getAsJsonObject();
            if (!report.get("passed").getAsBoolean()) {
                throw new IllegalStateException("Future structure fixtures did not pass");
            }
            JsonArray chunk = report.getAsJsonObject("fixtures")
                    .getAsJsonObject("minecraft:trial_chambers").getAsJsonArray("start_chunk");
            owner = new ChunkPos(chunk.get(0).getAsInt(), chunk.get(1).getAsInt());
        } catch (Throwable throwable) {
            errors.add(throwable.toString());
            finish(server);
        }
    }

    /**
     * The first call adds a radius-0 ticket and requests the chunk at FULL status; later calls
     * return false until the future completes, then clear it so the next chunk can be requested.
     */
    private static boolean loaded(MinecraftServer server, ChunkPos chunk) {
        ServerChunkCache source = server.overworld().getChunkSource();
        if (loading == null) {
            source.addTicketWithRadius(TicketType.PLAYER_LOADING, chunk, 0);
            tickets.add(chunk);
            loading = source.getChunkFuture(chunk.x(), chunk.z(), ChunkStatus.FULL, true);
        }
        if (!loading.isDone()) {
            return false;
        }
        // join rethrows a failed load, which tick's catch records as an error.
        loading.join();
        loading = null;
        if (source.getChunkNow(chunk.x(), chunk.z()) == null) {
            throw new IllegalStateException("Native structure chunk failed to load");
        }
        return true;
    }

    /**
     * Called every server tick; each stage returns early and resumes on later ticks while its
     * chunk is still loading.
     */
    public static void tick(MinecraftServer server) {
        if (finished || owner == null) {
            return;
        }
        try {
            ServerLevel level = server.overworld();
            ServerChunkCache source = level.getChunkSource();
            Structure type = server.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                    .get(Identifier.withDefaultNamespace("trial_chambers")).orElseThrow().value();
            if (stage == 0) {
                if (!loaded(server, owner)) {
                    return;
                }
                StructureStart start = source.getChunkNow(owner.x(), owner.z()).getStartForStructure(type);
                boolean valid = start != null && start.isValid();
                checks.put("actual_trial_chamber_generated", valid);
                if (!valid) {
                    throw new IllegalStateException("Predicted native Trial Chamber did not materialize");
                }
                BoundingBox box = start.getBoundingBox();
                // Example: a box with maxX 150, minY -40, maxZ 90 gives point (150, -40, 90) and
                // target chunk (9, 5); floorDiv keeps negatives right, so X -1 maps to chunk -1,
                // not 0.
                point = new BoundingBox(box.maxX(), box.minY(), box.maxZ(), box.maxX(), box.minY(), box.maxZ());
                target = new ChunkPos(Math.floorDiv(point.minX(), 16), Math.floorDiv(point.minZ(), 16));
                // If the corner falls inside the owner chunk this check fails, but the run still
                // continues to stage 1.
                checks.put("fixture_reaches_neighboring_chunk", !target.equals(owner));
                stage = 1;
            } else if (stage == 1) {
                if (!loaded(server, target)) {
                    return;
                }
                LevelChunk chunk = source.getChunkNow(target.x(), target.z());
                checks.put("native_reference_points_to_trial_owner",
                        chunk.getReferencesForStructure(type).contains(owner.pack()));
                checks.put("native_structure_manager_resolves_neighbor_reference",
                        level.structureManager().startsForStructure(target.x(), target.z(), type).stream()
                                .anyMatch(start -> start.isValid() && start.getBoundingBox().intersects(point)));
                // The loaded-chunk count is snapshotted so the next checks can show the guard only
                // read chunks already loaded.
                int before = source.getLoadedChunksCount();
                checks.put("existing_guard_rejects_trial_volume",
                        NativeStructureGuard.existingConflict(level, point));
                // The same footprint 1024 blocks higher must not conflict, so overlap is tested in
                // Y as well as X and Z.
                BoundingBox high = new BoundingBox(point.minX(), point.minY() + 1024, point.minZ(),
                        point.maxX(), point.maxY() + 1024, point.maxZ());
                checks.put("existing_guard_preserves_vertical_separation",
                        !NativeStructureGuard.existingConflict(level, high));
                checks.put("loaded_reference_scan_does_not_load_extra_chunks",
                        before == source.getLoadedChunksCount());
                // The far box sits in chunks this test never loaded; only an IllegalStateException
                // with the expected message counts as rejection, no exception leaves rejected
                // false, and any other exception goes to the outer catch as an error.
                boolean rejected = false;
                before = source.getLoadedChunksCount();
                try {
                    NativeStructureGuard.existingConflict(level,
                            new BoundingBox(20000000, 10, 20000000, 20000001, 30, 20000001));
                } catch (IllegalStateException expected) {
                    rejected = expected.getMessage().contains("requires preloaded chunks");
                }
                checks.put("unloaded_region_is_not_silently_approved", rejected);
                checks.put("unloaded_region_rejection_loads_no_chunks",
                        before == source.getLoadedChunksCount());
                // finished now blocks further ticks, so stage never needs to advance past 1.
                finish(server);
            }
        } catch (Throwable throwable) {
            errors.add(throwable.toString());
            finish(server);
        }
    }

    /**
     * finished is set before any work, so a second call, such as from tick's catch after a failed
     * write, returns at once.
     */
    private static void finish(MinecraftServer server) {
        if (finished) {
            return;
        }
        finished = true;
        // An empty checks map fails the run, which covers a start that failed before any check was
        // recorded.
        boolean pass = !checks.isEmpty() && !checks.containsValue(false) && errors.isEmpty();
        LinkedHashMap<String, Object> report = new LinkedHashMap<>();
        report.put("checked_at", Instant.now().toString());
        report.put("passed", pass);
        report.put("checks", checks);
        report.put("errors", errors);
        // Chunks not yet reached are written as null.
        report.put("owner_chunk", owner == null ? null : List.of(owner.x(), owner.z()));
        report.put("neighbor_chunk", target == null ? null : List.of(target.x(), target.z()));
        report.put("automatic_dungeon_generation_enabled", false);
        try {
            Files.writeString(Path.of("qa/fnar-existing-structure-runtime.json"),
                    new GsonBuilder().setPrettyPrinting().create().toJson(report) + "\n");
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        } finally {
            // Tickets are released even when writing fails; that failure then propagates and skips
            // both the hand-off and the halt.
            cancel(server);
        }
        if (pass && Boolean.getBoolean("hexxit26.fnar.dungeon.qa")) {
            NativeDungeonChecks.start(server);
        } else {
            server.halt(false);
        }
    }

    /**
     * Also called when the server stops; clearing the set makes repeated calls do nothing.
     */
    public static void cancel(MinecraftServer server) {
        for (ChunkPos chunk : tickets) {
            server.overworld().getChunkSource().removeTicketWithRadius(
                    TicketType.PLAYER_LOADING, chunk, 0);
        }
        tickets.clear();
    }

    private NativeExistingStructureChecks() {
    }
}
