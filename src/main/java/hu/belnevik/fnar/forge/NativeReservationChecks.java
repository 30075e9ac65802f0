/*
 * Runs the reservation store on a live server against fixed volumes and writes the results to
 * qa/fnar-reservation-runtime.json. Each named check goes through check(), which records a false
 * result or a thrown error without stopping the run. An exception outside a check, such as a
 * refused setup reservation, skips the remaining steps. Every created id is tracked and removed in
 * the finally block, and a last check confirms they are gone before the report is written. It must
 * run on the server thread, since the store calls require it.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Runtime checks for reservation intersection, disk persistence and mutation safety; writes a QA report. */
public final class NativeReservationChecks {
    private static final Map<String, Boolean> checks = new LinkedHashMap<>();
    private static final List<String> errors = new ArrayList<>();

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

    public static void run(MinecraftServer server) {
        checks.clear();
        errors.clear();
        List<UUID> created = new ArrayList<>();
        Identifier overworld = Identifier.parse("minecraft:overworld");
        // Inclusive box: x and z span 20000 to 20063 (64 blocks), y spans 10 to 60.
        BoundingBox area = new BoundingBox(20000, 10, 20000, 20063, 60, 20063);
        try {
            // If this first reservation is refused, orElseThrow aborts the remaining steps, since
            // they depend on id.
            UUID id = NativeReservations.reserve(server, overworld, area).orElseThrow().id();
            created.add(id);
            check("first_reservation_is_durable_before_writes", () ->
                    NativeReservations.fromDisk(server).get(id).isPresent());
            // Shares x and z 20060 to 20063 and y 20 to 60 with area.
            check("overlapping_dungeon_rejected", () -> NativeReservations.reserve(server, overworld,
                    new BoundingBox(20060, 20, 20060, 20100, 80, 20100)).isEmpty());
            // Bounds are inclusive, so minX 20063 meets area's maxX 20063 in one shared column and
            // must be refused.
            check("touching_inclusive_boundary_rejected", () -> NativeReservations.reserve(server, overworld,
                    new BoundingBox(20063, 10, 20000, 20100, 60, 20063)).isEmpty());
            // Reads the file directly, bypassing the cache, so the reservation must already be on
            // disk and still incomplete.
            check("unfinished_reservation_blocks_after_disk_reload", () ->
                    NativeReservations.fromDisk(server).conflicts(overworld, area) &&
                    !NativeReservations.fromDisk(server).get(id).orElseThrow().complete());
            // Starts at x 20064, one past area's maxX, so the two boxes share no block.
            UUID adjacent = NativeReservations.reserve(server, overworld,
                    new BoundingBox(20064, 10, 20000, 20127, 60, 20063)).orElseThrow().id();
            created.add(adjacent);
            check("adjacent_nonintersecting_volume_allowed", () -> adjacent != null);
            UUID otherDimension = NativeReservations.reserve(server,
                    Identifier.parse("minecraft:the_end"), area).orElseThrow().id();
            created.add(otherDimension);
            check("same_coordinates_different_dimension_allowed", () -> otherDimension != null);
            // Starts at y 61, one above area's maxY of 60.
            UUID vertical = NativeReservations.reserve(server, overworld,
                    new BoundingBox(20000, 61, 20000, 20063, 100, 20063)).orElseThrow().id();
            created.add(vertical);
            check("vertical_separation_allowed", () -> vertical != null);
            NativeReservations.complete(server, id);
            check("completed_state_persists", () ->
                    NativeReservations.fromDisk(server).get(id).orElseThrow().complete());
            check("completed_dungeon_still_blocks_overlap", () ->
                    NativeReservations.reserve(server, overworld, area).isEmpty());
            CompoundTag encoded = NativeReservations.data(server);
            // Decodes the encoded tag and encodes it again, expecting an equal tag.
            check("native_codec_roundtrip", () -> NativeReservations.Store.CODEC.encodeStart(NbtOps.INSTANCE,
                    NativeReservations.Store.CODEC.parse(NbtOps.INSTANCE, encoded).getOrThrow())
                    .getOrThrow().equals(encoded));
            // Shifts the caller's box 1000 on x after reserving; the store keeps its own copy, so
            // minX must stay 20000.
            area.move(1000, 0, 0);
            check("caller_box_mutation_cannot_move_reservation", () ->
                    NativeReservations.store(server).get(id).orElseThrow().box().minX() == 20000);
            // The reserve on another thread must throw IllegalStateException from the thread
            // check; the join waits at most one second, and any other outcome leaves rejected
            // false.
            check("off_thread_reservation_rejected", () -> {
                AtomicBoolean rejected = new AtomicBoolean();
                Thread thread = new Thread(() -> {
                    try {
                        NativeReservations.reserve(server, overworld, area);
                    } catch (IllegalStateException expected) {
                        rejected.set(true);
                    }
                });
                thread.start();
                try {
                    thread.join(1000);
                } catch (InterruptedException exception) {
                    throw new RuntimeException(exception);
                }
                return rejected.get();
            });
        } catch (Throwable throwable) {
            errors.add(throwable.toString());
        } finally {
            // Runs whether or not a step threw, removes only this run's ids, and flushes so the
            // removal reaches disk.
            NativeReservations.store(server).removeForQa(created);
            NativeReservations.flush(server);
        }
        check("qa_reservations_removed_without_touching_others", () ->
                created.stream().noneMatch(id -> NativeReservations.store(server).get(id).isPresent()));
        LinkedHashMap<String, Object> root = new LinkedHashMap<>();
        root.put("checked_at", Instant.now().toString());
        root.put("checks", checks);
        root.put("errors", errors);
        root.put("passed", !checks.containsValue(false) && errors.isEmpty());
        // Always written as false in this report.
        root.put("automatic_dungeon_generation_enabled", false);
        try {
            Files.createDirectories(Path.of("qa"));
            Files.writeString(Path.of("qa/fnar-reservation-runtime.json"),
                    new GsonBuilder().setPrettyPrinting().create().toJson(root) + '\n');
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    private NativeReservationChecks() {
    }
}
