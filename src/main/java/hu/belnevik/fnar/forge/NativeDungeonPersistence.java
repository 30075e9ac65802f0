/*
 * Checks that generated dungeon block entities survive a server restart. In one run, snapshot
 * writes every spawner and chest position with its block id and full block-entity NBT to a JSON
 * file, together with the world seed, build hashes from a bundled resource and the reservation
 * data. In a later run, start reads that file and checks the seed, hashes and reservations. tick
 * then loads each needed chunk one at a time and compares the saved entries with the world within
 * a time budget per call. finish writes a report, releases chunk tickets and halts the server; all
 * readback state is static, so one readback runs per JVM.
 */
package hu.belnevik.fnar.forge;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import solrodor.roguelike.treasure.TreasureChest;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public final class NativeDungeonPersistence {
    /**
     * Relative path, resolved against the working directory: snapshot writes it, start reads it,
     * and finish hashes it when it is there.
     */
    private static final Path SNAPSHOT = Path.of("qa/fnar-persistence-expected.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Reads the bundled resource on every call. A missing resource fails through requireNonNull
     * and surfaces as IllegalStateException.
     */
    private static JsonObject metadata() {
        try (InputStream stream = NativeDungeonPersistence.class.getResourceAsStream(
            "/META-INF/fnar-forge-probe.json")) {
            return JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(stream), StandardCharsets.UTF_8))
                .getAsJsonObject();
        } catch (Exception failure) {
            throw new IllegalStateException(failure);
        }
    }

    public static void snapshot(MinecraftServer server, NativeDungeonJob job) {
        ServerLevel level = server.overworld();
        // Keyed by the short position string, so a position holding both a spawner and a chest
        // appears once and entries come out in a fixed sorted order.
        TreeMap<String, BlockPos> positions = new TreeMap<>();
        for (BlockPos pos : job.generatedSpawners()) positions.put(pos.toShortString(), pos);
        for (TreasureChest chest : job.editor().getTreasureManager().findChests(value -> true)) {
            BlockPos pos = NativeWorldEditor.pos(chest.getCoord());
            positions.put(pos.toShortString(), pos);
        }
        JsonArray entries = new JsonArray();
        for (BlockPos pos : positions.values()) {
            BlockEntity entity = level.getBlockEntity(pos);
            // Every recorded position must still hold a block entity; otherwise the snapshot file
            // is not written.
            if (entity == null) throw new IllegalStateException("Missing generated Fnar block entity at " + pos);
            JsonObject row = new JsonObject();
            row.addProperty("x", pos.getX());
            row.addProperty("y", pos.getY());
            row.addProperty("z", pos.getZ());
            row.addProperty("block", BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).toString());
            row.addProperty("nbt", entity.saveWithFullMetadata(server.registryAccess()).toString());
            entries.add(row);
        }
        JsonObject result = new JsonObject();
        // The creation time is informational; start never reads it.
        result.addProperty("created_at", Instant.now().toString());
        result.addProperty("seed", level.getSeed());
        result.addProperty("source_sha256", metadata().get("source_sha256").getAsString());
        result.addProperty("classes_sha256", metadata().get("classes_sha256").getAsString());
        result.add("entries", entries);
        result.addProperty("reservations_nbt", NativeReservations.data(server).toString());
        try {
            Files.createDirectories(SNAPSHOT.getParent());
            Files.writeString(SNAPSHOT, GSON.toJson(result) + "\n");
        } catch (Exception failure) {
            throw new IllegalStateException(failure);
        }
    }

    /**
     * Null until start parses the snapshot; tick does nothing while it is null.
     */
    private static JsonObject manifest;
    /**
     * Distinct chunk columns holding entries, in the order they were first seen.
     */
    private static final List<ChunkPos> chunks = new ArrayList<>();
    /**
     * Count of fully loaded chunks, which is also the index of the chunk currently loading.
     */
    private static int loaded;
    /**
     * Index of the next entry to compare; after the last check it equals the entry count.
     */
    private static int checked;
    /**
     * Load future for the chunk at index loaded; it is null between chunks.
     */
    private static CompletableFuture<?> loading;
    private static boolean finished;
    private static final Map<String, Boolean> checks = new LinkedHashMap<>();
    private static final List<String> errors = new ArrayList<>();

    public static void start(MinecraftServer server) {
        try {
            manifest = JsonParser.parseString(Files.readString(SNAPSHOT)).getAsJsonObject();
            JsonObject meta = metadata();
            // Entries are compared only when the seed and both hashes match. Otherwise the
            // readback ends at once with an error.
            if (manifest.get("seed").getAsLong() != server.overworld().getSeed()
                || !manifest.get("source_sha256").equals(meta.get("source_sha256"))
                || !manifest.get("classes_sha256").equals(meta.get("classes_sha256"))) {
                throw new IllegalStateException("Fnar readback requires the exact source, classes and world seed");
            }
            // A reservation mismatch is recorded as a failed check but does not stop the entry
            // checks.
            boolean sameReservations = NativeTags.parse(manifest.get("reservations_nbt").getAsString())
                .equals(NativeReservations.data(server));
            checks.put("persistent_structure_reservations", sameReservations);
            if (!sameReservations) errors.add("Fnar structure reservations changed after JVM restart");
            LinkedHashSet<ChunkPos> unique = new LinkedHashSet<>();
            for (JsonElement element : manifest.getAsJsonArray("entries")) {
                BlockPos pos = position(element.getAsJsonObject());
                // floorDiv maps x -1 to chunk -1, where plain division would give 0.
                unique.add(new ChunkPos(Math.floorDiv(pos.getX(), 16), Math.floorDiv(pos.getZ(), 16)));
            }
            chunks.addAll(unique);
            if (chunks.isEmpty()) throw new IllegalStateException("Empty Fnar persistence snapshot");
        } catch (Throwable failure) {
            errors.add(failure.toString());
            finish(server);
        }
    }

    private static BlockPos position(JsonObject row) {
        return new BlockPos(row.get("x").getAsInt(), row.get("y").getAsInt(), row.get("z").getAsInt());
    }

    public static void tick(MinecraftServer server) {
        if (manifest == null || finished) return;
        try {
            ServerLevel level = server.overworld();
            ServerChunkCache source = level.getChunkSource();
            // Phase one loads one chunk at a time. A radius 0 ticket is added and the future
            // requested once, then the future is polled on later ticks until it is done.
            if (loaded < chunks.size()) {
                ChunkPos chunk = chunks.get(loaded);
                if (loading == null) {
                    source.addTicketWithRadius(TicketType.PLAYER_LOADING, chunk, 0);
                    loading = source.getChunkFuture(chunk.x(), chunk.z(), ChunkStatus.FULL, true);
                }
                if (!loading.isDone()) return;
                // join rethrows a failed load, which ends the readback through the catch below.
                loading.join();
                if (source.getChunkNow(chunk.x(), chunk.z()) == null) {
                    throw new IllegalStateException("Reload chunk unavailable: " + chunk);
                }
                loaded++;
                loading = null;
                // Each loaded chunk ends the call, so loading n chunks takes at least n calls.
                return;
            }

            JsonArray entries = manifest.getAsJsonArray("entries");
            // Phase two compares entries until about 8 ms have passed. The do-while checks at
            // least one entry per call, and start has already rejected an empty entry list.
            long deadline = System.nanoTime() + 8_000_000L;
            do {
                JsonObject row = entries.get(checked++).getAsJsonObject();
                BlockPos pos = position(row);
                BlockEntity entity = level.getBlockEntity(pos);
                // An entry passes only if the block entity exists, the block id matches, and the
                // reparsed saved NBT equals the current NBT.
                boolean matches = entity != null
                    && BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).toString()
                        .equals(row.get("block").getAsString())
                    && NativeTags.parse(row.get("nbt").getAsString())
                        .equals(entity.saveWithFullMetadata(server.registryAccess()));
                checks.put(pos.toShortString(), matches);
                if (!matches) errors.add("Native block-entity content changed after JVM restart: " + pos);
            } while (checked < entries.size() && System.nanoTime() < deadline);
            if (checked == entries.size()) finish(server);
        } catch (Throwable failure) {
            errors.add(failure.toString());
            finish(server);
        }
    }

    /**
     * Runs once. passed requires at least one check, no errors and no false check, so a readback
     * that failed before any check never passes. The finally block releases tickets and halts the
     * server even when writing the report fails.
     */
    private static void finish(MinecraftServer server) {
        if (finished) return;
        finished = true;
        LinkedHashMap<String, Object> report = new LinkedHashMap<>();
        report.put("checked_at", Instant.now().toString());
        report.put("passed", !checks.isEmpty() && errors.isEmpty() && !checks.containsValue(false));
        report.put("checks", checks);
        report.put("errors", errors);
        report.put("loaded_chunks", loaded);
        report.put("expected_entries", manifest == null ? 0 : manifest.getAsJsonArray("entries").size());
        report.put("checked_entries", checked);
        report.put("natural_generation_metadata_enabled", NativePortMetadata.naturalGeneration());
        report.put("natural_generation_status", NativeNaturalGenerator.status(server));
        try {
            if (Files.exists(SNAPSHOT)) report.put("snapshot_sha256", HexFormat.of().formatHex(
                MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(SNAPSHOT))));
            Files.createDirectories(Path.of("qa"));
            Files.writeString(Path.of("qa/fnar-reload-runtime.json"), GSON.toJson(report) + "\n");
        } catch (Exception failure) {
            throw new IllegalStateException(failure);
        } finally {
            cancel(server);
            server.halt(false);
        }
    }

    public static void cancel(MinecraftServer server) {
        // Covers chunks 0 through loaded, the last being the one whose ticket may have been added
        // while its load was pending; the size bound stops the loop once every chunk has loaded.
        for (int index = 0; index <= loaded && index < chunks.size(); index++) {
            server.overworld().getChunkSource()
                .removeTicketWithRadius(TicketType.PLAYER_LOADING, chunks.get(index), 0);
        }
    }

    private NativeDungeonPersistence() {}
}
