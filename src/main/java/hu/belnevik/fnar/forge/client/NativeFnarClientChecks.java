/*
 * Runs a one-shot self-test inside a singleplayer client when a system property is true, driven
 * entirely by client ticks. Once a level, player and integrated server exist for 40 ticks, it
 * queues NativeSpawnerLiveChecks.run on the server thread and then polls the static result and
 * error fields that run publishes. After results arrive it adds client-side checks on the spawned
 * mob and the spawner display entity, takes a screenshot, and writes a JSON report before stopping
 * the client. Static fields carry progress across ticks, and finished blocks any further work.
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
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "roguelike", value = Dist.CLIENT)
public final class NativeFnarClientChecks {
    /**
     * Set once the server run is queued, so it is dispatched only once per client session.
     */
    private static boolean scheduled;
    private static boolean finished;
    /**
     * Counts only ticks where level, player and integrated server are all present, so the timeouts
     * below are measured from world load.
     */
    private static int ticks;
    /**
     * Counts ticks on which both the mob and the spawner block entity were found; it is never
     * reset, so those ticks need not be consecutive.
     */
    private static int readyTicks;
    /**
     * Insertion order fixes the order of checks in the report; putting an existing key again
     * replaces its value, so each tick refreshes the results.
     */
    private static final Map<String, Boolean> checks = new LinkedHashMap<>();
    private static final List<String> errors = new ArrayList<>();

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent.Post event) {
        // An absent property reads as false, which makes this handler do nothing.
        if (!Boolean.getBoolean("hexxit26.fnar.client.qa") || finished) return;
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null || client.getSingleplayerServer() == null) return;
        ticks++;
        if (ticks > 2400) { errors.add("Native Fnar client QA timed out"); finish(client); return; }
        if (!scheduled) {
            if (ticks < 40) return;
            scheduled = true;
            // Server-side checks run on the integrated server thread.
            UUID actor = client.player.getUUID();
            IntegratedServer server = client.getSingleplayerServer();
            server.execute(() -> NativeSpawnerLiveChecks.run(server.getPlayerList().getPlayer(actor)));
            return;
        }
        // A null result means the server has not finished yet, so polling continues next tick.
        if (NativeSpawnerLiveChecks.result == null) return;
        if (NativeSpawnerLiveChecks.error != null) { errors.add(NativeSpawnerLiveChecks.error); finish(client); return; }
        checks.putAll(NativeSpawnerLiveChecks.result);
        checks.put("fnar_language_resources_registered", client.getResourceManager().getResource(Identifier.fromNamespaceAndPath("roguelike", "lang/en_us.json")).isPresent());
        // If the spawned entity has not reached the client level yet, nothing more happens this
        // tick and polling repeats until the timeout.
        if (client.level.getEntity(NativeSpawnerLiveChecks.spawnedId) instanceof Mob mob) {
            client.player.lookAt(EntityAnchorArgument.Anchor.EYES, Vec3.atCenterOf(NativeSpawnerLiveChecks.POS));
            checks.put("spawned_entity_received_by_client", true);
            checks.put("profile_equipment_received_by_client", !mob.getMainHandItem().isEmpty());
            checks.put("native_entity_renderer_present", client.getEntityRenderDispatcher().getRenderer(mob) != null);
            if (client.level.getBlockEntity(NativeSpawnerLiveChecks.POS) instanceof SpawnerBlockEntity spawner) {
                Entity display = spawner.getSpawner().getOrCreateDisplayEntity(client.level, NativeSpawnerLiveChecks.POS);
                // Passes only when the preview entity exists and its registry path is skeleton.
                checks.put("native_spawner_display_entity_loads", display != null && BuiltInRegistries.ENTITY_TYPE.getKey(display.getType()).getPath().equals("skeleton"));
                // The camera was pointed at the spawner above, so the single screenshot at ready
                // tick 60 frames it.
                if (++readyTicks == 60) Screenshot.grab(client.gameDirectory, "fnar-native-spawner.png", client.gameRenderer.mainRenderTarget(), 1, ignored -> {});
                // Finishing at ready tick 80 leaves 20 ticks after the screenshot was requested.
                if (readyTicks >= 80) finish(client);
            }
        }
    }

    private static void finish(Minecraft client) {
        finished = true;
        LinkedHashMap<String, Object> report = new LinkedHashMap<>();
        report.put("checked_at", Instant.now().toString());
        report.put("checks", checks);
        report.put("errors", errors);
        // Needs no errors, at least one check and no false value; a timeout before any result
        // arrives gives empty checks and therefore false.
        report.put("passed", errors.isEmpty() && !checks.isEmpty() && !checks.containsValue(false));
        report.put("connected_native_player", true);
        report.put("dedicated_tcp_verified", false);
        try {
            Files.createDirectories(Path.of("qa"));
            // Both paths are relative, so they resolve against the process working directory.
            Files.writeString(Path.of("qa/fnar-client-runtime.json"), new GsonBuilder().setPrettyPrinting().create().toJson(report) + "\n");
        } catch (Exception failure) { throw new IllegalStateException(failure); }
        client.stop();
    }

    private NativeFnarClientChecks() {}
}
