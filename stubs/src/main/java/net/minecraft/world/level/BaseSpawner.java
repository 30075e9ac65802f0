/* Stand-in for Minecraft's BaseSpawner (Minecraft 26.1): the vanilla spawner cycle (player range, Delay, SpawnCount,
   SpawnRange, MaxNearbyEntities per exact class, Level.addFreshEntity). The stand-in has no light: all is dark. */
package net.minecraft.world.level;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntitySpawnRequest;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BaseSpawner {
    private int spawnDelay = 20;
    private WeightedList<SpawnData> spawnPotentials = WeightedList.<SpawnData>builder().build();
    private SpawnData nextSpawnData;
    private int minSpawnDelay = 200, maxSpawnDelay = 800, spawnCount = 4;
    private Entity displayEntity;
    private int maxNearbyEntities = 6, requiredPlayerRange = 16, spawnRange = 4;

    private boolean isNearPlayer(ServerLevel level, BlockPos pos) {
        return level.players().stream().anyMatch(player -> !player.isSpectator() && player.isAlive()
                && player.position().distanceTo(Vec3.atCenterOf(pos)) < requiredPlayerRange);
    }

    public void serverTick(ServerLevel level, BlockPos pos) {
        if (!isNearPlayer(level, pos))
            return;
        if (spawnDelay == -1)
            delay(level.getRandom());
        if (spawnDelay > 0) {
            spawnDelay--;
            return;
        }
        boolean spawned = false;
        RandomSource random = level.getRandom();
        SpawnData data = nextSpawnData(random);
        for (int i = 0; i < spawnCount; i++) {
            CompoundTag tag = data.entityToSpawn();
            Optional<EntityType<?>> type = EntityType.by(tag);
            if (type.isEmpty()) {
                delay(random);
                return;
            }
            List<Double> at = tag.read("Pos", Codec.DOUBLE.listOf()).orElse(List.of());
            double x = at.size() >= 1 ? at.get(0) : pos.getX() + (random.nextDouble() - random.nextDouble()) * spawnRange + 0.5;
            double y = at.size() >= 2 ? at.get(1) : pos.getY() + random.nextInt(3) - 1;
            double z = at.size() >= 3 ? at.get(2) : pos.getZ() + (random.nextDouble() - random.nextDouble()) * spawnRange + 0.5;
            // Hostile mobs never spawn on peaceful; light rules only apply when the SpawnData has its own.
            if (!noCollision(level, type.get(), x, y, z) || type.get().isHostile() && level.getDifficulty() == Difficulty.PEACEFUL
                    || data.customSpawnRules().filter(rules -> !rules.isValidPosition(BlockPos.containing(x, y, z), level)).isPresent())
                continue;
            Entity entity = EntityType.loadEntityRecursive(tag, level, new EntitySpawnRequest(EntitySpawnReason.SPAWNER, true),
                    loaded -> {
                        loaded.snapTo(x, y, z, loaded.getYRot(), loaded.getXRot());
                        return loaded;
                    });
            if (entity == null) {
                delay(random);
                return;
            }
            // Counted by exact class, as vanilla does.
            long nearby = level.getEntitiesOfClass(Entity.class, new AABB(pos).inflate(spawnRange)).stream()
                    .filter(other -> other.getClass() == entity.getClass() && !other.isSpectator()).count();
            if (nearby >= maxNearbyEntities) {
                delay(random);
                return;
            }
            // Vanilla first runs Mob.checkSpawnRules (when there are no custom rules) and
            // checkSpawnObstruction, and calls finalizeSpawn when the spawn data holds only an id;
            // this stub does none of these and sends no spawn particles or game events.
            entity.snapTo(entity.getX(), entity.getY(), entity.getZ(), random.nextFloat() * 360F, 0F);
            if (!addWithPassengers(level, entity)) {
                delay(random);
                return;
            }
            spawned = true;
        }
        if (spawned)
            delay(random);
    }

    /**
     * Vanilla tests the entity's spawn box against block collision shapes; this stub counts a cell
     * as blocked only by its isSolid flag, not by its actual shape.
     */
    private static boolean noCollision(Level level, EntityType<?> type, double x, double y, double z) {
        double half = type.getWidth() / 2;
        for (int bx = (int) Math.floor(x - half); bx < x + half; bx++)
            for (int by = (int) Math.floor(y); by < y + type.getHeight(); by++)
                for (int bz = (int) Math.floor(z - half); bz < z + half; bz++)
                    if (level.getBlockState(new BlockPos(bx, by, bz)).isSolid())
                        return false;
        return true;
    }

    private static boolean addWithPassengers(Level level, Entity entity) {
        if (!level.addFreshEntity(entity))
            return false;
        entity.getPassengers().forEach(passenger -> addWithPassengers(level, passenger));
        return true;
    }

    private void delay(RandomSource random) {
        spawnDelay = maxSpawnDelay <= minSpawnDelay ? minSpawnDelay : minSpawnDelay + random.nextInt(maxSpawnDelay - minSpawnDelay);
        spawnPotentials.getRandom(random).ifPresent(this::setNextSpawnData);
    }

    private SpawnData nextSpawnData(RandomSource random) {
        if (nextSpawnData == null)
            setNextSpawnData(spawnPotentials.getRandom(random).orElseGet(SpawnData::new));
        return nextSpawnData;
    }

    private void setNextSpawnData(SpawnData data) {
        nextSpawnData = data;
        displayEntity = null;
    }

    // The entity shown inside the spawner block; it is not added to the level.
    public Entity getOrCreateDisplayEntity(Level level, BlockPos pos) {
        if (displayEntity == null && nextSpawnData != null && nextSpawnData.entityToSpawn().contains("id"))
            displayEntity = EntityType.loadEntityRecursive(nextSpawnData.entityToSpawn(), level,
                    new EntitySpawnRequest(EntitySpawnReason.SPAWNER, false), Function.identity());
        return displayEntity;
    }

    public void load(ValueInput input) {
        spawnDelay = input.getIntOr("Delay", 20);
        input.read("SpawnData", SpawnData.CODEC).ifPresent(this::setNextSpawnData);
        spawnPotentials = input.read("SpawnPotentials", SpawnData.LIST_CODEC)
                .orElseGet(() -> WeightedList.of(nextSpawnData != null ? nextSpawnData : new SpawnData()));
        minSpawnDelay = input.getIntOr("MinSpawnDelay", 200);
        maxSpawnDelay = input.getIntOr("MaxSpawnDelay", 800);
        spawnCount = input.getIntOr("SpawnCount", 4);
        maxNearbyEntities = input.getIntOr("MaxNearbyEntities", 6);
        requiredPlayerRange = input.getIntOr("RequiredPlayerRange", 16);
        spawnRange = input.getIntOr("SpawnRange", 4);
        displayEntity = null;
    }

    public void save(CompoundTag tag, HolderLookup.Provider lookup) {
        tag.putShort("Delay", (short) spawnDelay);
        tag.putShort("MinSpawnDelay", (short) minSpawnDelay);
        tag.putShort("MaxSpawnDelay", (short) maxSpawnDelay);
        tag.putShort("SpawnCount", (short) spawnCount);
        tag.putShort("MaxNearbyEntities", (short) maxNearbyEntities);
        tag.putShort("RequiredPlayerRange", (short) requiredPlayerRange);
        tag.putShort("SpawnRange", (short) spawnRange);
        var ops = lookup.createSerializationContext(NbtOps.INSTANCE);
        if (nextSpawnData != null)
            tag.put("SpawnData", SpawnData.CODEC.encodeStart(ops, nextSpawnData).getOrThrow());
        tag.put("SpawnPotentials", SpawnData.LIST_CODEC.encodeStart(ops, spawnPotentials).getOrThrow());
    }
}
