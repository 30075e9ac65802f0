/*
 * Stand-in for ServerChunkCache (Minecraft 26.1): the loaded chunks of a server level. A chunk is
 * loaded from world/<dimension>/chunks/c.<x>.<z>.dat (gzip NBT) or generated (terrain, then
 * structure starts and references); either posts ChunkEvent.Load, with isNewChunk true only for a
 * first generation. getChunkFuture may be called from any thread: the request completes on the
 * server thread during a later tick. Tickets (a type, a centre and a radius) keep chunks loaded and
 * have them loaded; at the end of each tick chunks without a loading ticket are saved and unloaded.
 */
package net.minecraft.server.level;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.SharedConstants;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraftforge.event.level.ChunkEvent;

public class ServerChunkCache {
    private record Ticket(TicketType type, ChunkPos pos, int radius, long created) {
    }

    private final ServerLevel level;
    private final Path folder;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final ChunkGeneratorStructureState structureState;
    private final Map<Long, LevelChunk> chunks = new ConcurrentHashMap<>();
    private final Map<Long, CompletableFuture<ChunkResult<ChunkAccess>>> pending = new ConcurrentHashMap<>();
    private final Queue<Long> requests = new ConcurrentLinkedQueue<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private Set<Long> ticketed;

    public ServerChunkCache(ServerLevel level, Path folder, long seed) {
        this.level = level;
        this.folder = folder;
        this.generator = new ChunkGenerator(level.dimension());
        this.randomState = new RandomState(seed ^ level.dimension().identifier().hashCode());
        this.structureState = new ChunkGeneratorStructureState(seed, generator, randomState,
                level.dimension().equals(Level.OVERWORLD));
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public RandomState randomState() {
        return randomState;
    }

    public ChunkGeneratorStructureState getGeneratorState() {
        return structureState;
    }

    public LevelChunk getChunkNow(int x, int z) {
        return chunks.get(ChunkPos.pack(x, z));
    }

    public int getLoadedChunksCount() {
        return chunks.size();
    }

    public synchronized void addTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        tickets.add(new Ticket(type, pos, radius, level.getGameTime()));
        ticketed = null;
    }

    /** Removes one ticket of this type, centre and radius. */
    public synchronized void removeTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        for (int i = 0; i < tickets.size(); i++) {
            Ticket ticket = tickets.get(i);
            if (ticket.type() == type && ticket.pos().equals(pos) && ticket.radius() == radius) {
                tickets.remove(i);
                ticketed = null;
                return;
            }
        }
    }

    private synchronized Set<Long> ticketed() {
        if (ticketed == null) {
            ticketed = new HashSet<>();
            for (Ticket ticket : tickets) {
                if (!ticket.type().doesLoad()) continue;
                for (int x = ticket.pos().x() - ticket.radius(); x <= ticket.pos().x() + ticket.radius(); x++) {
                    for (int z = ticket.pos().z() - ticket.radius(); z <= ticket.pos().z() + ticket.radius(); z++) {
                        ticketed.add(ChunkPos.pack(x, z));
                    }
                }
            }
        }
        return ticketed;
    }

    /** A loaded chunk completes at once; otherwise the load runs on a later server tick. */
    public CompletableFuture<ChunkResult<ChunkAccess>> getChunkFuture(int x, int z, ChunkStatus status, boolean load) {
        LevelChunk loaded = getChunkNow(x, z);
        if (loaded != null || !load) return CompletableFuture.completedFuture(ChunkResult.of(loaded));
        return pending.computeIfAbsent(ChunkPos.pack(x, z), key -> {
            requests.add(key);
            return new CompletableFuture<>();
        });
    }

    /** Loads or generates the chunk now, on the calling thread. */
    public synchronized LevelChunk getChunk(int x, int z) {
        long key = ChunkPos.pack(x, z);
        LevelChunk chunk = chunks.get(key);
        if (chunk != null) return chunk;
        ChunkPos pos = new ChunkPos(x, z);
        Path file = file(pos);
        boolean fresh = !Files.exists(file);
        if (fresh) {
            chunk = new LevelChunk(level, pos);
            generator.fill(chunk, randomState);
            structureState.placeStructures(chunk);
        } else {
            try {
                chunk = LevelChunk.load(level, pos, NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()));
            } catch (IOException exception) {
                throw new UncheckedIOException("Cannot read chunk " + file, exception);
            }
        }
        chunks.put(key, chunk);
        ChunkEvent.Load.BUS.post(new ChunkEvent.Load(level, chunk, fresh));
        return chunk;
    }

    private Path file(ChunkPos pos) {
        return folder.resolve("c." + pos.x() + "." + pos.z() + ".dat");
    }

    /**
     * Runs at the start of the level's tick: drops timed-out tickets, asks for ticketed chunks that
     * are missing, then completes the requests made before this tick (within about 40 ms; the rest
     * wait for the next tick).
     */
    public void tick() {
        synchronized (this) {
            if (tickets.removeIf(ticket -> ticket.type().timeout() > 0
                    && level.getGameTime() - ticket.created() > ticket.type().timeout())) ticketed = null;
        }
        for (long key : ticketed()) {
            if (!chunks.containsKey(key)) getChunkFuture((int) key, (int) (key >>> 32), ChunkStatus.FULL, true);
        }
        long deadline = System.nanoTime() + 40_000_000L;
        for (int count = requests.size(); count > 0 && System.nanoTime() < deadline; count--) {
            long key = requests.poll();
            CompletableFuture<ChunkResult<ChunkAccess>> future = pending.remove(key);
            try {
                future.complete(ChunkResult.of(getChunk((int) key, (int) (key >>> 32))));
            } catch (RuntimeException exception) {
                future.completeExceptionally(exception);
            }
        }
    }

    /** Saves and unloads every chunk no loading ticket covers. */
    public void unloadUnticketed() {
        Set<Long> keep = ticketed();
        for (Map.Entry<Long, LevelChunk> entry : chunks.entrySet()) {
            if (keep.contains(entry.getKey()) || pending.containsKey(entry.getKey())) continue;
            save(entry.getValue());
            chunks.remove(entry.getKey());
        }
    }

    public void saveAll() {
        for (LevelChunk chunk : chunks.values()) save(chunk);
    }

    public void forEachLoaded(Consumer<LevelChunk> action) {
        chunks.values().forEach(action);
    }

    private void save(LevelChunk chunk) {
        if (!chunk.isUnsaved()) return;
        Path file = file(chunk.getPos());
        try {
            Files.createDirectories(folder);
            CompoundTag tag = chunk.save();
            tag.putInt("DataVersion", SharedConstants.getCurrentVersion().dataVersion().version());
            NbtIo.writeCompressed(tag, file);
            chunk.setUnsaved(false);
        } catch (IOException exception) {
            LogUtils.getLogger().error("Cannot save chunk {}", file, exception);
        }
    }
}
