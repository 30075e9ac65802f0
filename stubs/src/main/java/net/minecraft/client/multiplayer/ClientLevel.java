/*
 * Stand-in for ClientLevel (Minecraft 26.1 client): the client's copy of a level. Chunks not yet
 * received are empty; the server's connection sends copies of the entities (keeping their network
 * ids) and block entities near the player, which the client loads from their saved data.
 */
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntitySpawnRequest;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientLevel extends Level {
    private final Map<Long, LevelChunk> chunks = new ConcurrentHashMap<>();

    public ClientLevel(ResourceKey<Level> dimension, long seed) {
        super(dimension, true, seed);
    }

    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.pack(chunkX, chunkZ), key -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) return entity;
        }
        return null;
    }

    /** Adds the entity the server sent, or brings the copy already here up to date. */
    public void putEntity(int id, CompoundTag data) {
        Entity entity = getEntity(id);
        if (entity != null && EntityType.by(data).orElse(null) == entity.getType()) {
            entity.load(data);
            return;
        }
        removeEntity(id);
        entity = EntityType.loadEntityRecursive(data, this, new EntitySpawnRequest(EntitySpawnReason.LOAD, false), Function.identity());
        if (entity == null) return;
        entity.setId(id);
        entities.add(entity);
    }

    public void removeEntity(int id) {
        entities.removeIf(entity -> entity.getId() == id);
    }

    /** Sets the block the server named and loads its block entity from the sent data. */
    public void putBlockEntity(String block, CompoundTag data) {
        BlockPos pos = new BlockPos(data.getIntOr("x", 0), data.getIntOr("y", 0), data.getIntOr("z", 0));
        Block type = BuiltInRegistries.BLOCK.getValue(Identifier.parse(block));
        if (type == null || !isInWorldBounds(pos)) return;
        BlockState state = type.defaultBlockState();
        LevelChunk chunk = chunkAt(pos);
        chunk.setBlockState(pos, state);
        BlockEntity entity = BlockEntity.loadStatic(pos, state, data, registryAccess());
        if (entity == null) return;
        entity.setLevel(this);
        chunk.setBlockEntity(entity);
    }
}
