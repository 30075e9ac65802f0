/*
 * Checks NativeStructureGuard.conflicts against a structure that is predicted but not yet
 * generated, and writes qa/fnar-structure-guard-runtime.json. The fixture is the Trial Chambers
 * start nearest the world origin whose owner chunk is not loaded; its box comes from structure
 * placement alone, so no chunk is generated or loaded. The guard must reject that volume through
 * the generator state's predictions, also a block just outside it (the guard pads by 8), allow the
 * same footprint 1024 blocks higher, and leave the loaded chunk count alone. The fixture's owner chunk is reported for NativeExistingStructureChecks,
 * which later confirms that the structure really generates there. Each named check goes through
 * check, which records a false result or a thrown error without stopping the run; only a report
 * that cannot be written throws.
 */
package hu.belnevik.fnar.forge;

import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public final class NativeStructureGuardChecks {
    private static final Map<String, Boolean> checks = new LinkedHashMap<>();
    private static final List<String> errors = new ArrayList<>();
    /**
     * Placement grid cells searched in each direction from the cell holding chunk (0, 0).
     */
    private static final int SEARCH_CELLS = 8;

    /**
     * A false result and a throw both record false plus an error line.
     */
    private static void check(String name, Supplier<Boolean> body) {
        try {
            boolean result = body.get();
            checks.put(name, result);
            if (!result) errors.add(name + ": false");
        } catch (Throwable throwable) {
            checks.put(name, false);
            errors.add(name + ": " + throwable);
        }
    }

    /**
     * Walks the placement grid in rings around the origin's cell and returns the first predicted
     * start whose owner chunk is not loaded, or null.
     */
    private static StructureStart predicted(ServerChunkCache source, Structure structure) {
        ChunkGeneratorStructureState state = source.getGeneratorState();
        for (int ring = 0; ring <= SEARCH_CELLS; ring++) {
            for (int cellX = -ring; cellX <= ring; cellX++) {
                for (int cellZ = -ring; cellZ <= ring; cellZ++) {
                    if (Math.max(Math.abs(cellX), Math.abs(cellZ)) != ring) continue;
                    ChunkPos grid = state.gridChunk(structure, cellX, cellZ);
                    if (source.getChunkNow(grid.x(), grid.z()) != null) continue;
                    StructureStart start = state.predictStart(structure, grid.x(), grid.z());
                    if (start != null && start.isValid()) return start;
                }
            }
        }
        return null;
    }

    public static void run(MinecraftServer server) {
        checks.clear();
        errors.clear();
        ServerLevel level = server.overworld();
        ServerChunkCache source = level.getChunkSource();
        Map<String, Object> fixtures = new LinkedHashMap<>();
        try {
            Structure structure = server.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                    .get(Identifier.withDefaultNamespace("trial_chambers")).orElseThrow().value();
            int loadedBefore = source.getLoadedChunksCount();
            StructureStart start = predicted(source, structure);
            check("predicted_trial_chamber_found", () -> start != null);
            if (start == null) throw new IllegalStateException("No predicted Trial Chambers start within "
                    + SEARCH_CELLS + " placement cells");
            ChunkPos owner = start.getChunkPos();
            BoundingBox box = start.getBoundingBox();
            fixtures.put("minecraft:trial_chambers", Map.of("start_chunk", List.of(owner.x(), owner.z())));
            // Predicting the same chunk again must give the same box.
            check("prediction_is_repeatable", () -> box.equals(
                    source.getGeneratorState().predictStart(structure, owner.x(), owner.z()).getBoundingBox()));
            // The maximum corner is what NativeExistingStructureChecks later looks up in the
            // neighbouring chunk.
            check("fixture_reaches_neighboring_chunk", () -> Math.floorDiv(box.maxX(), 16) != owner.x()
                    || Math.floorDiv(box.maxZ(), 16) != owner.z());
            check("future_guard_rejects_predicted_volume", () -> NativeStructureGuard.conflicts(level, box));
            // A one-block box at the far corner still lies in the predicted volume.
            check("future_guard_rejects_corner_point", () -> NativeStructureGuard.conflicts(level,
                    new BoundingBox(box.maxX(), box.minY(), box.maxZ(), box.maxX(), box.minY(), box.maxZ())));
            // The guard pads by 8, so a block 5 beyond the corner on X and Z counts as well.
            check("future_guard_padding_catches_adjacent_box", () -> NativeStructureGuard.conflicts(level,
                    new BoundingBox(box.maxX() + 5, box.minY(), box.maxZ() + 5, box.maxX() + 5, box.minY(), box.maxZ() + 5)));
            // Overlap is tested in Y too: the same footprint 1024 blocks higher is free.
            check("future_guard_preserves_vertical_separation", () -> !NativeStructureGuard.conflicts(level,
                    new BoundingBox(box.minX(), box.minY() + 1024, box.minZ(), box.maxX(), box.maxY() + 1024, box.maxZ())));
            check("prediction_generates_no_chunks", () -> source.getChunkNow(owner.x(), owner.z()) == null
                    && source.getLoadedChunksCount() == loadedBefore);
        } catch (Throwable throwable) {
            errors.add(throwable.toString());
        }
        LinkedHashMap<String, Object> root = new LinkedHashMap<>();
        root.put("checked_at", Instant.now().toString());
        root.put("checks", checks);
        root.put("errors", errors);
        root.put("passed", !checks.isEmpty() && !checks.containsValue(false) && errors.isEmpty());
        root.put("fixtures", fixtures);
        // Always written as false in this report.
        root.put("automatic_dungeon_generation_enabled", false);
        try {
            Files.createDirectories(Path.of("qa"));
            Files.writeString(Path.of("qa/fnar-structure-guard-runtime.json"),
                    new GsonBuilder().setPrettyPrinting().create().toJson(root) + '\n');
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    private NativeStructureGuardChecks() {
    }
}
