/*
 * Runs a dedicated-client test as a state machine driven by server ticks. Phase 0 takes the first
 * fully loaded player and runs the spawner checks. Phase 1 moves that player beside a filled chest
 * listed in the expected-persistence file, phase 2 counts the chest's items once it is opened,
 * phase 3 waits for a second acknowledgement and phase 4 waits for the player to leave. The server
 * reports each step through a tagged compass, and the client answers with /fnarqa and this run's
 * nonce. The command and tick handlers share the static state; a failure or timeout records the
 * error, writes the report and halts the server.
 */
package hu.belnevik.fnar.forge;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;

/**
 * Server-side QA driver for the dedicated client test: runs the spawner checks, moves the connected
 * player next to a generated loot chest, waits for the client to open it and acknowledge, then writes
 * a report and halts the server.
 */
public final class NativeRemoteChecks {
    /**
     * Insertion-ordered, so the report lists checks in the order they ran.
     */
    private static final Map<String, Boolean> checks = new LinkedHashMap<>();
    private static final List<String> errors = new ArrayList<>();
    /**
     * New on every server start, so an acknowledgement only counts if the client echoes the value
     * from this run's marker.
     */
    private static final String nonce = UUID.randomUUID().toString();
    private static UUID playerId;
    /**
     * 0 waits for a player, 1 for the first ack, 2 for the chest to be opened, 3 for the second
     * ack, 4 for disconnect.
     */
    private static int phase;
    private static int ticks;
    /**
     * Only counts up, so the ten empty ticks in phase 4 need not be consecutive.
     */
    private static int emptyTicks;
    private static boolean acknowledged;
    private static boolean finished;
    private static BlockPos chest;

    public static void install() {
        RegisterCommandsEvent.BUS.addListener(event -> event.getDispatcher().register(
                Commands.literal("fnarqa").then(Commands.argument("nonce", StringArgumentType.word())
                        .executes(context -> {
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            // Refuses other players (everyone, before an id is recorded), a wrong
                            // nonce, or a phase with no ack pending; returning 0 leaves the flag
                            // unset.
                            if (!player.getUUID().equals(playerId)
                                    || !nonce.equals(StringArgumentType.getString(context, "nonce"))
                                    || (phase != 1 && phase != 3)) return 0;
                            acknowledged = true;
                            return 1;
                        }))));
        // The command only sets a flag, and the next post-tick acts on it.
        TickEvent.ServerTickEvent.Post.BUS.addListener(event -> tick(event.server()));
    }

    /** Puts a compass carrying the current QA state into the player's first hotbar slot for the client to read. */
    private static void marker(ServerPlayer player, int nextPhase, int slots, int items) {
        CompoundTag data = new CompoundTag();
        data.putString("fnar_qa_nonce", nonce);
        data.putInt("phase", nextPhase);
        data.putInt("actor", NativeSpawnerLiveChecks.spawnedId);
        data.putInt("expected_slots", slots);
        data.putInt("expected_items", items);
        // Coordinates appear only from phase 2 onward, because chest is assigned while the first
        // ack is handled.
        if (chest != null) {
            data.putInt("x", chest.getX());
            data.putInt("y", chest.getY());
            data.putInt("z", chest.getZ());
        }
        ItemStack marker = new ItemStack(Items.COMPASS);
        marker.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        player.getInventory().setItem(0, marker);
        // Both menus sync, so the slot change reaches the client whether or not a container is
        // open.
        player.inventoryMenu.broadcastChanges();
        player.containerMenu.broadcastChanges();
    }

    private static void tick(MinecraftServer server) {
        if (finished) return;
        try {
            // Counted across all phases from the first tick, so the whole run gets 2400 ticks; the
            // catch below turns the timeout into a reported error.
            if (++ticks > 2400) throw new IllegalStateException(
                    "Fnar dedicated client QA timed out at phase " + phase);
            // Until phase 0 records an id, the first listed player is used; after that only that
            // player is followed, and null means they left.
            ServerPlayer player = playerId == null ? server.getPlayerList().getPlayers().stream().findFirst()
                    .orElse(null) : server.getPlayerList().getPlayer(playerId);
            if (phase == 4) {
                // Checked before the client-loaded test, because phase 4 waits for the player to
                // be absent.
                if (player == null && ++emptyTicks >= 10) finish(server);
                return;
            }
            if (player == null || !player.connection.hasClientLoaded()) return;
            if (phase == 0) {
                playerId = player.getUUID();
                NativeSpawnerLiveChecks.run(player);
                if (NativeSpawnerLiveChecks.error != null)
                    throw new IllegalStateException(NativeSpawnerLiveChecks.error);
                // Spawner results are copied only when no error was reported.
                checks.putAll(NativeSpawnerLiveChecks.result);
                phase = 1;
                marker(player, 1, 0, 0);
                return;
            }
            if (phase == 1 && acknowledged) {
                // Cleared first, so the phase 3 ack must be a new command.
                acknowledged = false;
                JsonObject root = JsonParser.parseString(Files.readString(Path.of("qa/fnar-persistence-expected.json"))).getAsJsonObject();
                for (JsonElement element : root.getAsJsonArray("entries")) {
                    JsonObject entry = element.getAsJsonObject();
                    // The first chest entry in file order whose block entity is a chest with any
                    // non-empty slot is chosen.
                    if (!entry.get("block").getAsString().equals("minecraft:chest")) continue;
                    BlockPos candidate = new BlockPos(entry.get("x").getAsInt(), entry.get("y").getAsInt(),
                            entry.get("z").getAsInt());
                    // Shifting x and z right by 4 gives the chunk coordinates; loading it first
                    // makes the block entity available to the lookup.
                    player.level().getChunk(candidate.getX() >> 4, candidate.getZ() >> 4);
                    if (!(player.level().getBlockEntity(candidate) instanceof ChestBlockEntity inventory))
                        continue;
                    boolean filled = false;
                    for (int slot = 0; slot < inventory.getContainerSize(); slot++)
                        filled |= !inventory.getItem(slot).isEmpty();
                    if (filled) {
                        chest = candidate;
                        break;
                    }
                }
                if (chest == null) throw new IllegalStateException("No actual generated Fnar loot chest found");
                ServerLevel level = player.level();
                BlockPos stand = null;
                // Search outward from the chest for two air blocks above a solid floor.
                for (int vertical = -3; vertical <= 3 && stand == null; vertical++)
                    for (int ring = 0; ring <= 4 && stand == null; ring++)
                        for (int x = -ring; x <= ring && stand == null; x++)
                            for (int z = -ring; z <= ring; z++) {
                                // Layers run from three below the chest upward, each scanned as
                                // squares up to half-width 4, so (2,-1,0) is chosen before
                                // (1,0,0); the z break plus the stand checks end all loops.
                                BlockPos candidate = chest.offset(x, vertical, z);
                                if (level.getBlockState(candidate).isAir() && level.getBlockState(candidate.above()).isAir()
                                        && !level.getBlockState(candidate.below()).getCollisionShape(level, candidate.below()).isEmpty()) {
                                    stand = candidate;
                                    break;
                                }
                            }
                if (stand == null) throw new IllegalStateException("No safe position near generated Fnar loot chest");
                player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 1200));
                // Centres the player on the block, feet in the lower air block, yaw 180.
                player.connection.teleport(stand.getX() + 0.5, stand.getY(), stand.getZ() + 0.5, 180.0F, 0.0F);
                checks.put("actual_generated_dungeon_chest_selected", true);
                phase = 2;
                marker(player, 2, 0, 0);
                return;
            }
            // Any other open menu keeps the run waiting in phase 2.
            if (phase == 2 && player.containerMenu instanceof ChestMenu menu) {
                // The last 36 slots belong to the player inventory.
                int containerSlots = menu.slots.size() - 36;
                int items = 0;
                // A single chest has 63 slots, and 63 - 36 leaves 27; stack counts are summed, so
                // one stack of 5 adds 5.
                for (int slot = 0; slot < containerSlots; slot++) items += menu.getSlot(slot).getItem().getCount();
                checks.put("vanilla_right_click_packet_opened_generated_chest", true);
                checks.put("generated_chest_contains_original_loot", items > 0);
                phase = 3;
                marker(player, 3, containerSlots, items);
                return;
            }
            if (phase == 3 && acknowledged) {
                checks.put("client_acknowledged_native_loot_sync", true);
                phase = 4;
                // Interim report whose passed is false because the stage is not complete; the
                // final one follows the disconnect.
                write("awaiting_disconnect", null);
            }
        } catch (Throwable throwable) {
            // Any throwable, including the timeout or no chest found, ends the run at once with
            // its message recorded.
            errors.add(throwable.toString());
            finish(server);
        }
    }

    private static void write(String stage, String reason) {
        LinkedHashMap<String, Object> root = new LinkedHashMap<>();
        root.put("checked_at", Instant.now().toString());
        root.put("stage", stage);
        // Passes only at stage complete, with no errors, at least one check and no false check.
        root.put("passed", stage.equals("complete") && errors.isEmpty() && !checks.isEmpty() && !checks.containsValue(false));
        root.put("checks", checks);
        root.put("errors", errors);
        root.put("actual_generated_chest", chest == null ? null : List.of(chest.getX(), chest.getY(), chest.getZ()));
        try {
            Files.createDirectories(Path.of("qa"));
            Files.writeString(Path.of("qa/fnar-remote-server-runtime.json"),
                    new GsonBuilder().setPrettyPrinting().create().toJson(root) + '\n');
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void finish(MinecraftServer server) {
        // Set first, so later ticks do nothing even if writing throws; the finally still halts.
        finished = true;
        try {
            write("complete", null);
        } finally {
            server.halt(false);
        }
    }

    private NativeRemoteChecks() {}
}
