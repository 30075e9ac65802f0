/*
 * Stand-in for MinecraftServer (Minecraft 26.1): the server of one world folder. The constructor
 * opens world/level.dat (or creates it: the seed comes from the system property "seed", numeric or
 * hashed text, else a fixed default) and creates the overworld, the nether and the end. runServer
 * registers commands, generates the spawn area (7x7 chunks around 0,0, kept by a START ticket),
 * posts ServerStartedEvent, then ticks without sleeping until halt, and finally posts
 * ServerStoppingEvent and saves everything. Tick times are measured for the averages.
 */
package net.minecraft.server;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

import net.minecraft.SharedConstants;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import org.slf4j.Logger;

public class MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();
    // A fixed default whose structures keep clear of the spawn (320 blocks) and of the QA fixture
    // area around x, z 20000.
    public static final long DEFAULT_SEED = 2359L;
    public static final int SPAWN_RADIUS = 3;
    private final Path worldFolder;
    private final long seed;
    private final WorldData worldData;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final long[] tickTimes = new long[100];
    private volatile Thread serverThread = Thread.currentThread();
    private volatile boolean running = true;
    private final CountDownLatch stopped = new CountDownLatch(1);
    private int tickCount;
    private long averageTickTimeNanos;
    private float smoothedTickTimeMillis;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        CompoundTag data = readLevelData().getCompoundOrEmpty("Data");
        this.seed = data.getLongOr("Seed", defaultSeed());
        String name = data.getStringOr("LevelName", worldFolder.getFileName().toString());
        this.worldData = () -> name;
        long time = data.getLongOr("Time", 0L);
        LOGGER.info("Preparing level \"{}\" (seed {})", name, seed);
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            Path folder = key == Level.OVERWORLD ? worldFolder : worldFolder.resolve("dimensions")
                    .resolve(key.identifier().getNamespace()).resolve(key.identifier().getPath());
            levels.put(key, new ServerLevel(this, key, folder, seed, time));
        }
        writeLevelData();
    }

    private static long defaultSeed() {
        String text = System.getProperty("seed", "").trim();
        if (text.isEmpty()) return DEFAULT_SEED;
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException notNumeric) {
            return text.hashCode();
        }
    }

    private CompoundTag readLevelData() {
        Path file = getWorldPath(LevelResource.LEVEL_DATA_FILE);
        try {
            return Files.exists(file) ? NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()) : new CompoundTag();
        } catch (IOException exception) {
            throw new UncheckedIOException("Cannot read " + file, exception);
        }
    }

    private void writeLevelData() {
        CompoundTag data = new CompoundTag();
        data.putString("LevelName", worldData.getLevelName());
        data.putLong("Seed", seed);
        data.putLong("Time", overworld().getGameTime());
        data.putInt("DataVersion", SharedConstants.getCurrentVersion().dataVersion().version());
        CompoundTag root = new CompoundTag();
        root.put("Data", data);
        try {
            Files.createDirectories(worldFolder);
            NbtIo.writeCompressed(root, getWorldPath(LevelResource.LEVEL_DATA_FILE));
        } catch (IOException exception) {
            throw new UncheckedIOException("Cannot write level.dat", exception);
        }
    }

    /** Runs the whole server life on the calling thread; false when it stopped on an error. */
    public boolean runServer() {
        serverThread = Thread.currentThread();
        boolean clean = true;
        try {
            long started = System.nanoTime();
            RegisterCommandsEvent.BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
            LOGGER.info("Preparing start region for dimension {}", Level.OVERWORLD.identifier());
            overworld().getChunkSource().addTicketWithRadius(TicketType.START, new ChunkPos(0, 0), SPAWN_RADIUS);
            for (int x = -SPAWN_RADIUS; x <= SPAWN_RADIUS; x++) {
                for (int z = -SPAWN_RADIUS; z <= SPAWN_RADIUS; z++) overworld().getChunk(x, z);
            }
            LOGGER.info("Done ({}s)! For help, type \"help\"", String.format("%.3f", (System.nanoTime() - started) / 1e9));
            ServerStartedEvent.BUS.post(new ServerStartedEvent(this));
            while (running) tickServer();
        } catch (Throwable exception) {
            LOGGER.error("Encountered an unexpected exception", exception);
            clean = false;
        }
        try {
            LOGGER.info("Stopping server");
            ServerStoppingEvent.BUS.post(new ServerStoppingEvent(this));
            LOGGER.info("Saving worlds");
            saveEverything(false, true, true);
        } catch (Throwable exception) {
            LOGGER.error("Failed to stop the server cleanly", exception);
            clean = false;
        } finally {
            stopped.countDown();
        }
        return clean;
    }

    private void tickServer() {
        long started = System.nanoTime();
        tickCount++;
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        for (ServerLevel level : levels.values()) level.tick();
        TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post(this));
        for (var player : playerList.getPlayers()) player.connection.flush();
        for (ServerLevel level : levels.values()) level.getChunkSource().unloadUnticketed();
        long spent = System.nanoTime() - started;
        tickTimes[tickCount % tickTimes.length] = spent;
        long sum = 0;
        for (long time : tickTimes) sum += time;
        averageTickTimeNanos = sum / Math.min(tickCount, tickTimes.length);
        smoothedTickTimeMillis = smoothedTickTimeMillis * 0.8F + spent / 1_000_000F * 0.2F;
    }

    /** Stops the tick loop after the current tick; wait blocks a caller on another thread until stopped. */
    public void halt(boolean wait) {
        running = false;
        // Minecraft's halt joins the server thread when asked to wait. Here the wait ends at the
        // latch, which is counted down once saving is done, and a call from the server thread
        // itself never waits.
        if (wait && !isSameThread()) {
            try {
                stopped.await();
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    /**
     * Every task is queued for the start of the next tick, even one given on the server thread,
     * and tasks queued after the loop ends never run. Minecraft runs a task at once when it is
     * given on its own thread or after the server has stopped.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public long getAverageTickTimeNanos() {
        return averageTickTimeNanos;
    }

    public float getCurrentSmoothedTickTime() {
        return smoothedTickTimeMillis;
    }

    public int getTickCount() {
        return tickCount;
    }

    /**
     * This stub returns a fixed false, while Minecraft declares the method abstract and each
     * server kind answers; DedicatedServer overrides it.
     */
    public boolean isDedicatedServer() {
        return false;
    }

    /**
     * suppressLog only gates the log line, flush and force are ignored, and true is always
     * returned. Minecraft also saves the player list, passes the flags on to chunk saving and
     * returns that result.
     */
    public boolean saveEverything(boolean suppressLog, boolean flush, boolean force) {
        for (ServerLevel level : levels.values()) level.save();
        writeLevelData();
        if (!suppressLog) LOGGER.info("Saved the game");
        return true;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld(), null, "Server");
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public DimensionDataStorage getDataStorage() {
        return overworld().getDataStorage();
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.getId()).normalize();
    }

    public WorldData getWorldData() {
        return worldData;
    }

    /**
     * This always returns the built-in registries, unlike Minecraft, which returns the server's
     * own registries including data-pack entries.
     */
    public RegistryAccess.Frozen registryAccess() {
        return RegistryAccess.builtin();
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }
}
