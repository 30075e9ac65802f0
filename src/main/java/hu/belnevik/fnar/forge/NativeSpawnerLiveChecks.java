/*
 * Drives one real spawn cycle of a vanilla spawner next to an actual player and publishes the
 * outcome in static volatile fields that other threads can read. It clears a 17x17 stone platform,
 * puts the player in creative mode beside it, and places a skeleton spawner through
 * NativeSpawners. It then rewrites the saved block-entity tag to hold one no-AI skeleton template
 * with zero delay and ticks the spawner twice. The first tick must create exactly one mob that
 * went through NativeMobProfiles and kept its custom NBT. The second tick must add none because
 * the nearby limit is 1. Any throw replaces result with a single failing entry.
 */
package hu.belnevik.fnar.forge;

import com.github.fnar.minecraft.block.spawner.MobType;
import com.github.fnar.minecraft.block.spawner.SpawnPotential;

import solrodor.roguelike.monster.Mob;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.SpawnData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;

public final class NativeSpawnerLiveChecks {
    /**
     * Null until run finishes. After that it holds either an immutable copy of every check or the
     * single native_spawn_cycle false entry.
     */
    public static volatile Map<String, Boolean> result;
    /**
     * Set only on failure, to the thrown Throwable's text; a later successful run never clears it.
     */
    public static volatile String error;
    /**
     * Set only after the first tick produced exactly one mob.
     */
    public static volatile int spawnedId;
    public static final BlockPos POS = new BlockPos(40, 182, 40);

    public static void run(ServerPlayer player) {
        try {
            LinkedHashMap<String, Boolean> checks = new LinkedHashMap<>();
            ServerLevel level = player.level();
            player.setGameMode(GameType.CREATIVE);
            // Stone floor with clear air above it around the test spawner
            for (int x = 32; x <= 48; x++) {
                for (int z = 32; z <= 48; z++) {
                    level.setBlock(new BlockPos(x, 180, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
                    // Air from 181 to 185 includes POS at y 182; the spawner is placed afterwards
                    // into the cleared space.
                    for (int y = 181; y <= 185; y++) {
                        level.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
                }
            }
            // Puts the player at x 40.5, z 47.5, about seven blocks south of the spawner, with yaw
            // 180 facing it, so a player is nearby when the spawner ticks.
            player.connection.teleport(40.5, 181.0, 47.5, 180.0f, 10.0f);
            NativeSpawners.place(level, POS, MobType.SKELETON.asSpawner(), new Random(71L), 0);
            SpawnerBlockEntity block = (SpawnerBlockEntity) level.getBlockEntity(POS);
            CompoundTag saved = block.saveWithFullMetadata(level.registryAccess());
            // Template skeleton: NoAI keeps it still, and ForgeData live_custom 73 is checked
            // after spawning.
            CompoundTag entity = NativeSpawners.entity(level.registryAccess(),
                    new SpawnPotential("skeleton").withEquip(false).withNbt(
                            "{NoAI:1b,Silent:1b,ForgeData:{live_custom:73}}"), new Mob(), 0);
            net.minecraft.world.phys.Vec3 position = new net.minecraft.world.phys.Vec3(42.5, 181.0, 40.5);
            // An explicit Pos puts the mob two blocks east of POS instead of at a random spot
            // inside SpawnRange.
            entity.store("Pos", net.minecraft.world.phys.Vec3.CODEC, position);
            // A light range of 0 to 15 for both block and sky light accepts every light level, so
            // lighting cannot block the spawn.
            net.minecraft.util.InclusiveRange<Integer> lightRule = new net.minecraft.util.InclusiveRange<>(0, 15);
            SpawnData spawn = new SpawnData(entity,
                    java.util.Optional.of(new SpawnData.CustomSpawnRules(lightRule, lightRule)),
                    java.util.Optional.empty());
            RegistryOps<Tag> nbtOps = level.registryAccess().createSerializationContext(NbtOps.INSTANCE);
            // SpawnData and SpawnPotentials hold the same single entry, so whichever one the
            // spawner reads, it spawns this template.
            saved.put("SpawnData", SpawnData.CODEC.encodeStart(nbtOps, spawn).getOrThrow());
            saved.put("SpawnPotentials", SpawnData.LIST_CODEC.encodeStart(nbtOps, WeightedList.of(spawn)).getOrThrow());
            // Delay 0 makes the next serverTick attempt a spawn. SpawnCount 4 allows up to four
            // tries, while MaxNearbyEntities 1 caps the result at one mob.
            saved.putShort("Delay", (short) 0);
            saved.putShort("SpawnCount", (short) 4);
            saved.putShort("MaxNearbyEntities", (short) 1);
            saved.putShort("SpawnRange", (short) 4);
            ProblemReporter.Collector problems = new ProblemReporter.Collector();
            block.loadWithComponents(TagValueInput.create(problems, level.registryAccess(), saved));
            checks.put("native_spawner_configuration_loads", problems.isEmpty());

            AABB area = new AABB(POS).inflate(6.0);
            // Removes mobs left in the 6-block box from earlier runs, so the count below measures
            // only this tick.
            for (net.minecraft.world.entity.Mob existing : level.getEntitiesOfClass(
                    net.minecraft.world.entity.Mob.class, area)) {
                existing.discard();
            }
            // A rise in NativeMobProfiles.appliedCount across the tick shows the profile hook ran
            // for the spawned mob.
            long beforeMixin = NativeMobProfiles.appliedCount();
            block.getSpawner().serverTick(level, POS);
            List<net.minecraft.world.entity.Mob> spawned = level.getEntitiesOfClass(
                    net.minecraft.world.entity.Mob.class, area);
            checks.put("real_player_nearby_native_spawner_creates_one_mob", spawned.size() == 1);
            checks.put("mixin_executed_from_native_spawner",
                    NativeMobProfiles.appliedCount() > beforeMixin);
            // Stops here so the later checks never run against zero or several mobs; the catch
            // turns this into the failing result.
            if (spawned.size() != 1) {
                throw new IllegalStateException("Native spawner emitted " + spawned.size() + " mobs");
            }
            net.minecraft.world.entity.Mob mob = spawned.getFirst();
            spawnedId = mob.getId();
            checks.put("spawned_mob_has_profile_marker",
                    mob.getPersistentData().getBooleanOr("fnar_profile_applied", false));
            checks.put("spawned_mob_keeps_custom_nbt",
                    mob.getPersistentData().getIntOr("live_custom", 0) == 73 && mob.isNoAi());
            // withEquip(false) left the template without profile gear, so a non-empty mainhand has
            // to come from the spawn itself.
            checks.put("original_archer_equipment_present", !mob.getMainHandItem().isEmpty());

            // Reloading a saved copy with Delay 0 makes the second tick try again at once, so only
            // the nearby limit can stop a second mob.
            CompoundTag next = block.saveWithFullMetadata(level.registryAccess());
            next.putShort("Delay", (short) 0);
            block.loadWithComponents(TagValueInput.create(new ProblemReporter.Collector(),
                    level.registryAccess(), next));
            block.getSpawner().serverTick(level, POS);
            checks.put("native_population_limit_prevents_duplicate_spawns",
                    level.getEntitiesOfClass(net.minecraft.world.entity.Mob.class, area).size() == 1);
            // Immutable copy, published through the volatile field only after every check is in.
            result = Map.copyOf(checks);
        } catch (Throwable throwable) {
            error = throwable.toString();
            result = Map.of("native_spawn_cycle", false);
        }
    }

    private NativeSpawnerLiveChecks() {}
}
