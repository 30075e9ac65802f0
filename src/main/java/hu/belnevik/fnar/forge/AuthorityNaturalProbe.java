/*
 * Runs a server-side self-test that waits for the natural dungeon generator to build one dungeon,
 * then checks the result and records it in qa/authority-natural-runtime.json. start arms the
 * probe, and tick must then be called repeatedly. Each tick polls the generator's status map and
 * loads one candidate chunk at a time until something is built, failing after 18000 ticks or 400
 * candidates. finish runs once: it checks the build, its reservation, loot and spawners, and
 * whether other structure writers are refused inside it, then saves the world and reports. All
 * state is static, so one probe runs per process.
 */
package hu.belnevik.fnar.forge;

import com.google.gson.GsonBuilder;

import solrodor.roguelike.treasure.TreasureChest;

import hu.belnevik.abyssal.forge.NativeShoggothStructureGuard;
import hu.belnevik.abyssal.forge.NativeShoggothWritePlan;
import hu.belnevik.battletowers.LegacyTowerGenerator;
import hu.belnevik.battletowers.SurfaceTowerPlan;
import hu.belnevik.structureauthority.AuthorityChecks;
import hu.belnevik.structureauthority.StructureAuthority;
import hu.belnevik.structureauthority.Volumes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.Container;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class AuthorityNaturalProbe {
    /**
     * Set by start; until then tick does nothing.
     */
    private static boolean running;
    /**
     * Set once the probe has finished or failed; tick then returns at once, so the final report is
     * written only once.
     */
    private static boolean done;
    private static int ticks;
    /**
     * Number of candidate chunks already requested; it drives the grid position chosen for the
     * next one.
     */
    private static int index;
    private static long began;
    /**
     * Pending full-chunk load for the chunk at ticket; both are set together and cleared together
     * once the load completes.
     */
    private static CompletableFuture<?> loading;
    private static ChunkPos ticket;

    /**
     * Check name to result, in insertion order, so the JSON lists checks in the order they ran.
     */
    private static final Map<String, Boolean> checks = new LinkedHashMap<>();
    /**
     * Failure text, written into every report.
     */
    private static final List<String> errors = new ArrayList<>();

    public static void start(MinecraftServer server) {
        running = true;
        began = System.nanoTime();
        NativeNaturalGenerator.releaseQa(server);
        write(server, "searching", null);
    }

    public static void tick(MinecraftServer server) {
        if (!running || done) {
            return;
        }

        try {
            ticks++;
            Map<String, Object> status = NativeNaturalGenerator.status(server);
            // A generator error aborts the probe through the catch below, which records it and
            // reports failure.
            if (status.get("error") != null) {
                throw new IllegalStateException(status.get("error").toString());
            }
            // Any built dungeon ends the search; finish examines whichever job the generator
            // reports as completed.
            if (((Number) status.get("built")).intValue() > 0) {
                finish(server);
                return;
            }
            // This runs before the chunk-load wait, so a load that never completes still times
            // out.
            if (ticks > 18000) {
                throw new IllegalStateException("Natural Fnar timed out");
            }

            ServerChunkCache cache = server.overworld().getChunkSource();
            // Only one candidate chunk loads at a time; while its future is pending, the tick
            // returns early.
            if (loading != null) {
                if (!loading.isDone()) {
                    return;
                }
                // join rethrows a failed load into the catch; otherwise the ticket is removed so
                // this probe no longer holds the chunk loaded.
                loading.join();
                cache.removeTicketWithRadius(TicketType.PLAYER_LOADING, ticket, 0);
                loading = null;
                ticket = null;
            }

            // A new candidate is requested only when the generator is idle with nothing pending,
            // so requests never queue up ahead of it.
            if (!((Boolean) status.get("active")) && ((Number) status.get("pending")).intValue() == 0) {
                if (index >= 400) {
                    throw new IllegalStateException("No naturally accepted Fnar site in 400 native candidate chunks");
                }
                int grid = ((Number) status.get("frequency")).intValue();
                int i = index++;
                // Index 0 tries chunk (0,0); later ones step by 3 across a 20-wide grid starting
                // at 100. For example, i=21 gives cx=100+1*3=103 and cz=100+1*3=103, and i=399
                // reaches 157,157. Both are then scaled by the reported frequency.
                int cx = i == 0 ? 0 : 100 + (i % 20) * 3;
                int cz = i == 0 ? 0 : 100 + (i / 20) * 3;
                ticket = new ChunkPos(cx * grid, cz * grid);
                // The ticket keeps the chunk loaded while getChunkFuture drives it to FULL status.
                cache.addTicketWithRadius(TicketType.PLAYER_LOADING, ticket, 0);
                loading = cache.getChunkFuture(ticket.x(), ticket.z(), ChunkStatus.FULL, true);
            }

            // Progress report once every 20 ticks.
            if (ticks % 20 == 0) {
                write(server, "building", null);
            }
        } catch (Throwable t) {
            errors.add(t.toString());
            done = true;
            // A candidate load still pending keeps its ticket until released here.
            if (ticket != null) server.overworld().getChunkSource().removeTicketWithRadius(TicketType.PLAYER_LOADING, ticket, 0);
            write(server, "failed", null);
            AuthorityChecks.finishNatural(server, Map.of("complete_natural_fnar_build", false), errors);
        }
    }

    /**
     * done is set first, so if anything below throws, tick's catch reports failure and finish
     * cannot run again.
     */
    private static void finish(MinecraftServer server) throws Exception {
        done = true;
        ServerLevel level = server.overworld();
        NativeDungeonJob job = NativeNaturalGenerator.completedQaJob(server);
        BoundingBox fnar = job.volume();
        Map<String, Object> status = NativeNaturalGenerator.status(server);
        // The reservation id comes from the generator's last_result; a missing entry throws here
        // and fails the probe.
        UUID reservation = UUID.fromString((String) ((Map<?, ?>) status.get("last_result")).get("reservation"));

        checks.put("complete_natural_fnar_build", job.complete());
        checks.put("actual_original_five_levels", job.dungeon().getLevels().size() == 5);
        checks.put("authority_still_certified_after_full_build", StructureAuthority.current(level).complete());
        // Passes only if the reservation read back from disk is complete and its box equals the
        // built volume exactly.
        checks.put("natural_reservation_complete_and_durable", NativeReservations.fromDisk(server).get(reservation)
                .filter(record -> record.complete() && record.box().equals(fnar)).isPresent());
        checks.put("entire_padded_natural_volume_remains_loaded", StructureAuthority.allLoaded(level, Volumes.pad(fnar, 8)));

        // Counts only recorded spawner positions whose block entity is still a spawner in the live
        // level.
        long spawners = job.generatedSpawners().stream()
                .filter(pos -> level.getBlockEntity(pos) instanceof SpawnerBlockEntity)
                .count();
        long chests = 0;
        long chestItems = 0;
        // Chest positions are deduplicated, so a chest reported twice is counted and summed only
        // once.
        var seen = new HashSet<BlockPos>();
        for (TreasureChest chest : job.editor().getTreasureManager().findChests(chest -> true)) {
            BlockPos pos = NativeWorldEditor.pos(chest.getCoord());
            if (seen.add(pos) && level.getBlockEntity(pos) instanceof Container inventory) {
                chests++;
                for (int i = 0; i < inventory.getContainerSize(); i++) {
                    // Sums stack counts, so empty slots add 0 and items count by quantity rather
                    // than by slot.
                    chestItems += inventory.getItem(i).getCount();
                }
            }
        }
        checks.put("natural_native_spawners_present", spawners > 0);
        checks.put("natural_native_loot_containers_present", chests > 0 && chestItems > 0);

        BlockPos center = fnar.getCenter();
        int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center.getX(), center.getZ());
        // A fixed-seed surface tower planned at the dungeon's centre column tests whether the
        // completed dungeon refuses an unrelated structure.
        var tower = new SurfaceTowerPlan(level, 741L, surface);
        new LegacyTowerGenerator().generate(tower, tower.rand, center.getX(), 64, center.getZ(), 1, false);
        // The first planned write is the block compared before and after commit; an empty plan
        // throws here and fails the probe.
        BlockPos towerPos = tower.writes().keySet().iterator().next();
        BlockState before = level.getBlockState(towerPos);
        boolean refused = false;
        try {
            tower.commit();
        } catch (IllegalStateException ignored) {
            refused = true;
        }
        // Passes only if commit threw IllegalStateException and the sampled block is unchanged,
        // showing the refusal came before that write.
        checks.put("completed_natural_fnar_rejects_real_surface_tower", refused && level.getBlockState(towerPos).equals(before));

        // A stone write at y 80, two blocks in from the dungeon's minimum corner, probes the
        // abyssal writer.
        BlockPos probePos = new BlockPos(fnar.minX() + 2, 80, fnar.minZ() + 2);
        var shoggoth = new NativeShoggothWritePlan();
        shoggoth.put(probePos, Blocks.STONE.defaultBlockState());
        BlockState preservedBlock = level.getBlockState(probePos);
        checks.put("abyssal_shared_predictor_sees_completed_fnar", NativeShoggothStructureGuard.conflicts(level, new BoundingBox(probePos)));
        // apply must return false and leave the block exactly as it was read before the call.
        checks.put("completed_fnar_rejects_abyssal_write_before_mutation", !shoggoth.apply(level) && level.getBlockState(probePos).equals(preservedBlock));
        checks.putAll(AuthorityChecks.cqrAgainstFnar(level, fnar));

        // The snapshot and a flushed, forced save happen before results are reported.
        NativeDungeonPersistence.snapshot(server, job);
        server.saveEverything(false, true, true);

        Map<String, Object> details = new LinkedHashMap<>();
        details.put("metrics", job.metrics());
        details.put("spawners", spawners);
        details.put("containers", chests);
        details.put("items", chestItems);
        details.put("status", status);
        details.put("elapsed_seconds", (System.nanoTime() - began) / 1_000_000_000.0);
        details.put("checks", checks);
        // A candidate load still pending when the build completed keeps its ticket until here.
        if (ticket != null) server.overworld().getChunkSource().removeTicketWithRadius(TicketType.PLAYER_LOADING, ticket, 0);
        // The overall stage is failed if any single check is false.
        write(server, checks.containsValue(false) ? "failed" : "complete", details);
        AuthorityChecks.finishNatural(server, checks, details);
    }

    /**
     * Overwrites the single report file on every call; passed is true only for the complete stage,
     * and I/O errors are rethrown unchecked.
     */
    private static void write(MinecraftServer server, String stage, Object details) {
        try {
            Files.createDirectories(Path.of("qa"));
            Map<String, Object> root = new LinkedHashMap<>();
            root.put("stage", stage);
            root.put("passed", stage.equals("complete"));
            root.put("ticks", ticks);
            root.put("status", NativeNaturalGenerator.status(server));
            root.put("details", details);
            root.put("errors", errors);
            Files.writeString(Path.of("qa/authority-natural-runtime.json"),
                    new GsonBuilder().setPrettyPrinting().create().toJson(root) + "\n");
        } catch (Exception error) {
            throw new IllegalStateException(error);
        }
    }

    /**
     * Holds only static members and cannot be instantiated.
     */
    private AuthorityNaturalProbe() {
    }
}
