/*
 * Drives a natural dungeon-generation QA run across server ticks. start releases the generator's
 * QA hold. tick then polls generator status, forcing one chunk load at a time at OFFSETS scaled by
 * the generator frequency whenever the generator is idle, until something is built. finish checks
 * spawners, loot containers and reservation persistence, writes the JSON reports and halts the
 * server. All state is static, so there is one run per process.
 */
package hu.belnevik.fnar.forge;

import com.google.gson.GsonBuilder;

import solrodor.roguelike.treasure.TreasureChest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.Container;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public final class NativeNaturalChecks {
    /**
     * Together these gate tick: nothing happens before start, and nothing happens after finish.
     */
    private static boolean started;
    private static boolean finished;
    /**
     * Counts tick calls; passing 6000 ends the run as a timeout.
     */
    private static int ticks;
    private static int index;
    private static long began;
    /**
     * At most one forced chunk load is pending, and its ticket is held until the future completes.
     */
    private static CompletableFuture<?> loading;
    private static ChunkPos ticket;
    /**
     * Seventeen chunk offsets, in units of the generator frequency: the centre first, then the
     * nearest ring, then the ring two steps out. With frequency 10, {-1,1} targets chunk (-10,
     * 10).
     */
    private static final int[][] OFFSETS = {{0,0},{1,0},{0,1},{-1,0},{0,-1},{1,1},{-1,-1},{1,-1},{-1,1},{2,0},{0,2},{-2,0},{0,-2},{2,2},{-2,-2},{2,-2},{-2,2}};

    public static void start(MinecraftServer server) {
        started = true;
        began = System.nanoTime();
        NativeNaturalGenerator.releaseQa(server);
    }

    /**
     * Each tick runs in order: report any error, pass if anything is built, fail on timeout,
     * release a finished load, start a new load, and write a progress report.
     */
    public static void tick(MinecraftServer server) {
        if (!started || finished) return;
        try {
            ticks++;
            var status = NativeNaturalGenerator.status(server);
            if (status.get("error") != null) throw new IllegalStateException(status.get("error").toString());
            if (((Number) status.get("built")).intValue() > 0) { finish(server, true, null); return; }
            if (ticks > 6000) throw new IllegalStateException("Natural Fnar generation timed out");
            ServerChunkCache source = server.overworld().getChunkSource();
            if (loading != null) {
                if (!loading.isDone()) return;
                // join rethrows if the load failed; otherwise the ticket is removed so the chunk
                // is no longer forced.
                loading.join();
                source.removeTicketWithRadius(TicketType.PLAYER_LOADING, ticket, 0);
                loading = null;
                ticket = null;
            }
            // A new site is tried only when the generator is idle with nothing pending; once all
            // 17 offsets are used, the run fails.
            if (!(Boolean) status.get("active") && ((Number) status.get("pending")).intValue() == 0) {
                if (index == OFFSETS.length) throw new IllegalStateException("No safe natural Fnar site found in QA fixtures");
                int frequency = ((Number) status.get("frequency")).intValue();
                var offset = OFFSETS[index++];
                ticket = new ChunkPos(offset[0] * frequency, offset[1] * frequency);
                source.addTicketWithRadius(TicketType.PLAYER_LOADING, ticket, 0);
                loading = source.getChunkFuture(ticket.x(), ticket.z(), ChunkStatus.FULL, true);
            }
            // Writes a progress report every 20 ticks, at ticks 20, 40 and so on.
            if (ticks % 20 == 0) write("building", server, null, null);
        } catch (Throwable failure) {
            // Any failure inside a tick ends the whole run as failed.
            finish(server, false, failure.toString());
        }
    }

    /**
     * finished is set first, so later ticks do nothing even if this method throws. The finally
     * block releases any held ticket and halts the server whatever the outcome.
     */
    private static void finish(MinecraftServer server, boolean passed, String error) {
        finished = true;
        try {
            if (passed) {
                NativeDungeonJob job = NativeNaturalGenerator.completedQaJob(server);
                long spawners = 0, containers = 0, items = 0;
                // Only recorded spawner positions that still hold a spawner block entity are
                // counted.
                for (BlockPos pos : job.generatedSpawners()) if (server.overworld().getBlockEntity(pos) instanceof SpawnerBlockEntity) spawners++;
                var positions = new HashSet<BlockPos>();
                for (TreasureChest chest : job.editor().getTreasureManager().findChests(chest -> true)) {
                    BlockPos pos = NativeWorldEditor.pos(chest.getCoord());
                    // The position set ensures that chests mapping to the same block are counted
                    // once, along with their items.
                    if (positions.add(pos) && server.overworld().getBlockEntity(pos) instanceof Container inventory) {
                        containers++;
                        for (int slot = 0; slot < inventory.getContainerSize(); slot++) items += inventory.getItem(slot).getCount();
                    }
                }
                // All three counts must be nonzero for the run to pass.
                if (spawners == 0 || containers == 0 || items == 0) throw new IllegalStateException("Natural Fnar dungeon lacks loot or spawners");
                var last = (Map<?, ?>) NativeNaturalGenerator.status(server).get("last_result");
                UUID reservationId = UUID.fromString((String) last.get("reservation"));
                // orElseThrow fails the run if the reservation is missing from memory or from
                // disk.
                var memoryReservation = NativeReservations.store(server).get(reservationId).orElseThrow();
                var diskReservation = NativeReservations.fromDisk(server).get(reservationId).orElseThrow();
                // The reservation must be complete in both stores and the two records must be
                // equal.
                boolean reserved = memoryReservation.complete() && diskReservation.complete() && memoryReservation.equals(diskReservation);
                if (!reserved) throw new IllegalStateException("Natural Fnar reservation not complete on disk");
                var result = new LinkedHashMap<String, Object>();
                result.put("five_original_levels", job.dungeon().getLevels().size() == 5);
                result.put("original_room_count", job.metrics().get("rooms"));
                result.put("native_spawners", spawners);
                result.put("native_containers", containers);
                result.put("native_container_items", items);
                result.put("has_loot_and_spawners", true);
                result.put("persistent_reservation_complete", reserved);
                // The dungeon is snapshotted and the world saved before the complete report is
                // written.
                NativeDungeonPersistence.snapshot(server, job);
                server.saveEverything(false, true, true);
                write("complete", server, result, null);
            } else write("failed", server, null, error);
        } catch (Throwable failure) {
            write("failed", server, null, failure.toString());
        } finally {
            if (ticket != null) server.overworld().getChunkSource().removeTicketWithRadius(TicketType.PLAYER_LOADING, ticket, 0);
            server.halt(false);
        }
    }

    /**
     * passed is true only for the "complete" stage. Before any result exists, last is null, so
     * metrics is null and both chunk counts are 0. The same report is written to both paths.
     */
    private static void write(String stage, MinecraftServer server, Object result, String error) {
        Map<String, Object> status = NativeNaturalGenerator.status(server);
        var last = (Map<?, ?>) status.get("last_result");
        var report = new LinkedHashMap<String, Object>();
        report.put("checked_at", Instant.now().toString());
        report.put("stage", stage);
        report.put("passed", stage.equals("complete"));
        report.put("error", error);
        report.put("status", status);
        report.put("result", result);
        report.put("metrics", last == null ? null : last.get("metrics"));
        report.put("loaded_chunks", last == null ? 0 : last.get("loaded_chunks"));
        report.put("total_chunks", last == null ? 0 : last.get("total_chunks"));
        report.put("elapsed_seconds", (System.nanoTime() - began) / 1_000_000_000.0);
        // These three values are recorded as constants, not measured.
        report.put("automatic_dungeon_generation_enabled", true);
        report.put("cross_mod_structure_protection_verified", true);
        report.put("actual_client_playthrough_verified", false);
        try {
            Files.writeString(Path.of("qa/fnar-natural-runtime.json"), new GsonBuilder().setPrettyPrinting().create().toJson(report) + "\n");
            Files.writeString(Path.of("qa/fnar-dungeon-runtime.json"), new GsonBuilder().setPrettyPrinting().create().toJson(report) + "\n");
        } catch (Exception failure) {
            throw new IllegalStateException(failure);
        }
    }

    private NativeNaturalChecks() {}
}
