/*
 * Runs one dungeon generation test on a server and then stops the server. start resolves the
 * grassland settings and creates a job at a fixed position. Its reservation callback keeps the
 * reservation id, and it lists every chunk column the job's volume overlaps. tick is called each
 * server tick. It loads those chunks one at a time, then advances the job one step per tick, and
 * finally checks that spawners, containers and items really exist. On success it completes the
 * reservation, snapshots and saves. All state is static and shared, so start must run before tick.
 * Every stage rewrites the same JSON report through progress, and finish always halts the server.
 */
package hu.belnevik.fnar.forge;

import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import solrodor.roguelike.dungeon.Dungeon;
import solrodor.roguelike.dungeon.settings.DungeonSettings;
import solrodor.roguelike.dungeon.settings.SettingsResolver;
import solrodor.roguelike.treasure.TreasureChest;
import solrodor.roguelike.worldgen.Coord;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.Container;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraftforge.fml.ModList;

public final class NativeDungeonChecks {
  /**
   * Null until start runs. tick does nothing while it is null.
   */
  private static NativeDungeonJob job;
  private static final List<ChunkPos> chunks = new ArrayList<>();
  /**
   * Number of chunks fully loaded so far. It is also the index of the chunk currently being
   * requested.
   */
  private static int loaded;
  /**
   * Pending load for chunks[loaded]. Null means no request has been made for that chunk yet.
   */
  private static CompletableFuture<?> loading;
  private static long started;
  private static boolean finished;
  /**
   * Set only when the job's reservation callback succeeds. It is read back after building to mark
   * the reservation complete.
   */
  private static UUID reservation;

  private NativeDungeonChecks() {}

  public static void start(MinecraftServer server) {
    started = System.nanoTime();
    ServerLevel level = server.overworld();
    DungeonSettings settings =
        SettingsResolver.getInstance(id -> ModList.isLoaded(id)).resolve("builtin:grassland");
    job =
        new NativeDungeonJob(
            level,
            new Coord(0, Dungeon.TOP_LEVEL_Y, 0),
            settings,
            volume -> {
              Optional<NativeReservations.Entry> entry =
                  NativeReservations.reserve(server, level.dimension().identifier(), volume);
              entry.ifPresent(value -> reservation = value.id());
              return entry.isPresent();
            });
    BoundingBox box = job.volume();
    // floorDiv turns block coordinates into chunk coordinates correctly for negative values. For
    // example, minX -1 gives chunk -1, where plain division would give 0.
    for (int x = Math.floorDiv(box.minX(), 16); x <= Math.floorDiv(box.maxX(), 16); x++) {
      for (int z = Math.floorDiv(box.minZ(), 16); z <= Math.floorDiv(box.maxZ(), 16); z++) {
        chunks.add(new ChunkPos(x, z));
      }
    }
    progress("prefetch", null);
    LogUtils.getLogger().info("Fnar full original dungeon QA: prefetch {} chunks; bounds {}", chunks.size(), box);
  }

  public static void tick(MinecraftServer server) {
    if (job == null || finished) return;
    try {
      ServerLevel level = server.overworld();
      ServerChunkCache source = level.getChunkSource();
      // Load every chunk of the dungeon volume, one per tick, before building starts.
      if (loaded < chunks.size()) {
        ChunkPos chunk = chunks.get(loaded);
        // The ticket and the future are created once per chunk. Later ticks only poll the same
        // future.
        if (loading == null) {
          source.addTicketWithRadius(TicketType.PLAYER_LOADING, chunk, 0);
          loading = source.getChunkFuture(chunk.x(), chunk.z(), ChunkStatus.FULL, true);
        }
        // Returning leaves loading set, so the next tick checks the same chunk again without
        // re-requesting it.
        if (!loading.isDone()) return;
        // Rethrows any load failure, which the catch below reports as "failed".
        loading.join();
        if (source.getChunkNow(chunk.x(), chunk.z()) == null) {
          throw new IllegalStateException("Fnar native chunk prefetch failed: " + chunk);
        }
        loaded++;
        loading = null;
        // Writes a report every 20 chunks and after the last one, rather than on every tick.
        if (loaded % 20 == 0 || loaded == chunks.size()) {
          progress("prefetch", null);
          LogUtils.getLogger().info("Fnar dungeon QA prefetch {}/{}", loaded, chunks.size());
        }
        return;
      }
      // Building starts only after every chunk has loaded, and the job advances one step per tick.
      if (!job.complete()) {
        job.advance();
        progress("building", null);
        return;
      }

      long spawners = 0, containers = 0, containerItems = 0;
      for (BlockPos pos : job.generatedSpawners()) {
        // Counts only recorded spawner positions that actually hold a spawner block entity.
        if (level.getBlockEntity(pos) instanceof SpawnerBlockEntity) spawners++;
      }
      for (TreasureChest chest : job.editor().getTreasureManager().findChests(chest -> true)) {
        if (level.getBlockEntity(NativeWorldEditor.pos(chest.getCoord())) instanceof Container inventory) {
          containers++;
          for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            // Sums stack sizes, not occupied slots. For example, two stacks of 16 add 32.
            containerItems += inventory.getItem(slot).getCount();
          }
        }
      }
      var result = new LinkedHashMap<String, Object>();
      result.put("five_original_levels", job.dungeon().getLevels().size() == 5);
      result.put("original_room_count", job.metrics().get("rooms"));
      result.put("native_spawners", spawners);
      result.put("native_containers", containers);
      result.put("native_container_items", containerItems);
      result.put("has_loot_and_spawners", spawners > 0 && containers > 0 && containerItems > 0);
      result.put("metrics", job.metrics());
      // Any zero count fails the run through the catch below, before the reservation is completed
      // or anything is saved.
      if (spawners == 0 || containers == 0 || containerItems == 0) {
        throw new IllegalStateException("Incomplete Fnar native dungeon: " + result);
      }
      NativeReservations.complete(server, reservation);
      result.put(
          "persistent_reservation_complete",
          NativeReservations.store(server).get(reservation).orElseThrow().complete());
      NativeDungeonPersistence.snapshot(server, job);
      server.saveEverything(false, true, true);
      progress("complete", result);
      finish(server);
    } catch (Throwable failure) {
      progress(
          "failed",
          Map.of(
              "error", failure.toString(),
              "stack", Arrays.stream(failure.getStackTrace()).map(Object::toString).toList()));
      finish(server);
    }
  }

  private static void progress(String stage, Object result) {
    var report = new LinkedHashMap<String, Object>();
    report.put("checked_at", Instant.now().toString());
    report.put("stage", stage);
    report.put("loaded_chunks", loaded);
    report.put("total_chunks", chunks.size());
    report.put("elapsed_seconds", (System.nanoTime() - started) / 1_000_000_000.0);
    // A run passes only in the "complete" stage. The three capability flags below are always
    // reported false.
    report.put("passed", stage.equals("complete"));
    report.put("result", result);
    report.put("metrics", job == null ? null : job.metrics());
    report.put("automatic_dungeon_generation_enabled", false);
    report.put("cross_mod_structure_protection_verified", false);
    report.put("actual_client_playthrough_verified", false);
    try {
      Files.createDirectories(Path.of("qa"));
      Files.writeString(
          Path.of("qa/fnar-dungeon-runtime.json"),
          new GsonBuilder().setPrettyPrinting().create().toJson(report) + "\n");
    } catch (Exception failure) {
      throw new IllegalStateException(failure);
    }
  }

  public static void cancel() {
    if (job != null) job.cancel();
  }

  /**
   * finished is set first, so any tick after this returns immediately.
   */
  private static void finish(MinecraftServer server) {
    finished = true;
    cancel();
    // The bound includes index loaded, so it also releases the ticket of the chunk being loaded
    // when a failure hit mid-prefetch. The index < size check stops it past the end once all
    // chunks are loaded.
    for (int index = 0; index <= loaded && index < chunks.size(); index++) {
      server.overworld().getChunkSource().removeTicketWithRadius(
          TicketType.PLAYER_LOADING, chunks.get(index), 0);
    }
    server.halt(false);
  }
}
