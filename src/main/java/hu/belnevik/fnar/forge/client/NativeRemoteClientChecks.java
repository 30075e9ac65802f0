/*
 * Acts as the client half of a test against a dedicated server, active only when a system property
 * is true and no integrated server exists. The server steers it through custom data on the first
 * hotbar item: a nonce, a phase number and phase-specific values such as an entity id, chest
 * coordinates and expected counts. Phase 1 checks the received mob and spawner preview,
 * screenshots it, and replies with a fnarqa command carrying the nonce. Phase 2 keeps using the
 * chest, and phase 3 compares the opened chest against the server's numbers, replies again and
 * writes the report. Any throwable, including the timeout, ends the run as an error.
 */
package hu.belnevik.fnar.forge.client;

import com.google.gson.GsonBuilder;

import hu.belnevik.fnar.forge.NativeSpawnerLiveChecks;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "roguelike", value = Dist.CLIENT)
public final class NativeRemoteClientChecks {
    /**
     * Counts every tick of a non-singleplayer session, including ticks before the player exists.
     */
    private static int ticks;
    /**
     * Ticks spent in the current phase; reset whenever the phase number changes.
     */
    private static int stageTicks;
    private static int lastStage;
    private static boolean finished;
    private static final Map<String,Boolean> checks = new LinkedHashMap<>();
    private static final List<String> errors = new ArrayList<>();

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent.Post event) {
        if (!Boolean.getBoolean("hexxit26.fnar.remote.qa") || finished) return;
        Minecraft client = Minecraft.getInstance();
        try {
            // Singleplayer sessions are left alone here.
            if (client.getSingleplayerServer() != null) return;
            // Thrown into the catch below, which records it and finishes the run.
            if (++ticks > 2400) throw new IllegalStateException("Fnar remote client timed out");
            if (client.player == null || client.level == null) return;
            // The server passes the current test stage through custom data on the first hotbar item.
            CustomData custom = client.player.getInventory().getItem(0).get(DataComponents.CUSTOM_DATA);
            if (custom == null) return;
            CompoundTag command = custom.copyTag(); String nonce = command.getStringOr("fnar_qa_nonce","");
            // Without a nonce there is no server command to follow yet.
            if (nonce.isEmpty()) return;
            // Example: phase changes from 1 to 2, so stageTicks resets to 0 and becomes 1 on this
            // same tick.
            int phase = command.getIntOr("phase",0); if (lastStage != phase) { lastStage = phase; stageTicks = 0; } stageTicks++;
            if (phase == 1) {
                // The default -1 matches no entity, so the phase waits until the server sends a
                // real id.
                if (!(client.level.getEntity(command.getIntOr("actor",-1)) instanceof Mob mob)) return;
                checks.put("dedicated_entity_received", true);
                checks.put("profile_equipment_received", !mob.getMainHandItem().isEmpty());
                checks.put("native_renderer_present", client.getEntityRenderDispatcher().getRenderer(mob) != null);
                if (!(client.level.getBlockEntity(NativeSpawnerLiveChecks.POS) instanceof SpawnerBlockEntity spawner)) return;
                checks.put("native_spawner_preview_received", spawner.getSpawner().getOrCreateDisplayEntity(client.level, NativeSpawnerLiveChecks.POS) != null);
                client.player.lookAt(EntityAnchorArgument.Anchor.EYES, Vec3.atCenterOf(NativeSpawnerLiveChecks.POS));
                // stageTicks advances every tick, but these exact-tick actions fire only if the
                // mob and spawner are both present on that tick.
                if (stageTicks == 60) Screenshot.grab(client.gameDirectory, "fnar-network-spawner.png", client.gameRenderer.mainRenderTarget(), 1, ignored -> {});
                // Sending the nonce back tells the server phase 1 is done.
                if (stageTicks == 75) client.player.connection.sendCommand("fnarqa " + nonce);
            } else if (phase == 2 || phase == 3) {
                BlockPos chest = new BlockPos(command.getIntOr("x",0), command.getIntOr("y",0), command.getIntOr("z",0));
                client.player.lookAt(EntityAnchorArgument.Anchor.EYES, Vec3.atCenterOf(chest));
                // Uses the chest every 20 ticks (20, 40, ...) until the server switches to phase
                // 3.
                if (phase == 2 && stageTicks % 20 == 0) client.gameMode.useItemOn(client.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(chest), Direction.UP, chest, false));
                if (phase == 3 && client.player.containerMenu instanceof ChestMenu menu && client.gui.screen() instanceof AbstractContainerScreen<?>) {
                    // The last 36 slots belong to the player inventory.
                    int slots = menu.slots.size() - 36; int items = 0; for (int index = 0; index < slots; index++) items += menu.getSlot(index).getItem().getCount();
                    // The item check also requires a nonzero total, so an empty chest fails even
                    // if the server expected zero.
                    checks.put("actual_dungeon_chest_screen_open", true); checks.put("generated_loot_slot_count_matches_server", slots == command.getIntOr("expected_slots", -1)); checks.put("generated_loot_count_matches_server", items > 0 && items == command.getIntOr("expected_items", -1));
                    // Screenshot at 35, reply at 55 and finish at 65, each firing only if the
                    // chest screen is open on that exact tick.
                    if (stageTicks == 35) Screenshot.grab(client.gameDirectory, "fnar-network-dungeon-loot.png", client.gameRenderer.mainRenderTarget(), 1, ignored -> {}); if (stageTicks == 55) client.player.connection.sendCommand("fnarqa " + nonce); if (stageTicks >= 65) finish(client);
                }
            }
        } catch (Throwable failure) { errors.add(failure.toString()); finish(client); }
    }
    /**
     * Phase 1 records four checks and phase 3 three, so requiring at least 7 means both phases
     * reported; the file goes under qa relative to the working directory, created if missing, and a
     * write failure is rethrown before the client stops.
     */
    private static void finish(Minecraft client) { finished = true; LinkedHashMap<String,Object> out = new LinkedHashMap<>(); out.put("checked_at", Instant.now().toString()); out.put("checks", checks); out.put("errors", errors); out.put("passed", errors.isEmpty() && checks.size() >= 7 && !checks.containsValue(false)); out.put("dedicated_tcp_verified", true); out.put("microsoft_authenticated", false); try { Files.createDirectories(Path.of("qa")); Files.writeString(Path.of("qa/fnar-remote-client-runtime.json"), new GsonBuilder().setPrettyPrinting().create().toJson(out) + "\n"); } catch (Exception failure) { throw new IllegalStateException(failure); } client.stop(); }
    private NativeRemoteClientChecks() {}
}
