/*
 * Stand-in for ServerLevel (Minecraft 26.1): a dimension on the server. Its chunks come from its
 * ServerChunkCache; each tick it loads requested chunks, keeps a loading ticket around every
 * player, ticks entities and the block entities of loaded chunks. Block updates and particles are
 * logged; particles go to the players within 32 blocks.
 */
package net.minecraft.server.level;

import com.mojang.logging.LogUtils;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.DimensionDataStorage;
import org.slf4j.Logger;

public class ServerLevel extends Level {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int PLAYER_VIEW_RADIUS = 4;
    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager(this);
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ChunkPos> playerTickets = new HashMap<>();

    /** folder is the dimension's folder (chunks/ and data/ live in it). */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder, long seed, long gameTime) {
        super(dimension, false, seed);
        this.server = server;
        this.seed = seed;
        this.gameTime = gameTime;
        this.chunkSource = new ServerChunkCache(this, folder.resolve("chunks"), seed);
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
    }

    public MinecraftServer getServer() {
        return server;
    }

    public long getSeed() {
        return seed;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunkSource.getChunk(chunkX, chunkZ);
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x, z);
    }

    /** Biomes depend on the column only. */
    public Holder<Biome> getBiome(BlockPos pos) {
        return chunkSource.getGenerator().getBiome(pos.getX(), pos.getZ(), chunkSource.randomState());
    }

    /**
     * Nearest predicted start of any structure in the set within radius chunks of pos, given as
     * its owner chunk's minimum corner at Y 0 (vanilla's locate position).
     */
    public BlockPos findNearestMapStructure(HolderSet<Structure> structures, BlockPos pos, int radiusChunks, boolean skipKnown) {
        // skipKnown is ignored in this stub, while vanilla uses it to skip structures already
        // found.
        int chunkX = pos.getX() >> 4, chunkZ = pos.getZ() >> 4;
        BlockPos nearest = null;
        long best = Long.MAX_VALUE;
        for (Holder<Structure> holder : structures) {
            for (StructureStart start : chunkSource.getGeneratorState().startsInArea(holder.value(),
                    chunkX - radiusChunks, chunkZ - radiusChunks, chunkX + radiusChunks, chunkZ + radiusChunks)) {
                BlockPos at = new BlockPos(start.getChunkPos().getMinBlockX(), 0, start.getChunkPos().getMinBlockZ());
                long dx = at.getX() - pos.getX(), dz = at.getZ() - pos.getZ();
                if (dx * dx + dz * dz < best) {
                    best = dx * dx + dz * dz;
                    nearest = at;
                }
            }
        }
        return nearest;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Vanilla sends the new state to the players tracking this chunk; this stub only logs it.
        LOGGER.debug("Block update at {} in {}: {} -> {}", pos, dimension().identifier(), oldState, newState);
    }

    /** Returns how many players (within 32 blocks) received the particles. */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer player : players) {
            double ox = player.getX() - x, oy = player.getY() - y, oz = player.getZ() - z;
            if (ox * ox + oy * oy + oz * oz > 32 * 32) continue;
            // dx, dy, dz and speed are ignored here, unlike vanilla, whose particle packet carries
            // the spread and speed to the client.
            player.connection.sendParticles(type, x, y, z, count);
            sent++;
        }
        LOGGER.debug("Particles {} x{} at {}, {}, {} sent to {} players", type, count, x, y, z, sent);
        return sent;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        if (entity instanceof ServerPlayer player) players.add(player);
        return true;
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        entities.remove(player);
        ChunkPos ticket = playerTickets.remove(player.getUUID());
        if (ticket != null) chunkSource.removeTicketWithRadius(TicketType.PLAYER_LOADING, ticket, PLAYER_VIEW_RADIUS);
    }

    public void tick() {
        // Unlike vanilla, this tick runs no scheduled block or fluid ticks, random ticks, weather
        // or day-time updates.
        gameTime++;
        for (ServerPlayer player : players) {
            ChunkPos at = new ChunkPos((int) Math.floor(player.getX()) >> 4, (int) Math.floor(player.getZ()) >> 4);
            ChunkPos old = playerTickets.put(player.getUUID(), at);
            if (at.equals(old)) continue;
            chunkSource.addTicketWithRadius(TicketType.PLAYER_LOADING, at, PLAYER_VIEW_RADIUS);
            if (old != null) chunkSource.removeTicketWithRadius(TicketType.PLAYER_LOADING, old, PLAYER_VIEW_RADIUS);
        }
        chunkSource.tick();
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        entities.removeIf(entity -> entity.isRemoved() && !(entity instanceof ServerPlayer));
        List<BlockEntity> ticking = new ArrayList<>();
        chunkSource.forEachLoaded(chunk -> ticking.addAll(chunk.getBlockEntities().values()));
        for (BlockEntity entity : ticking) entity.serverTick(this);
    }

    /** Chunks, then this level's saved data. */
    public void save() {
        chunkSource.saveAll();
        dataStorage.saveAndJoin();
    }
}
