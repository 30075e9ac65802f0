/*
 * Turns freshly generated overworld chunks into dungeon sites, one at a time. Chunk-load events
 * filter new chunks onto a grid set by the roguelike spawn frequency and queue them as candidates.
 * Each server tick then moves the current candidate along a pipeline: load its site chunk, probe
 * the terrain and build a job, prefetch every chunk its padded volume touches, re-check freshness
 * and conflicts, take a durable reservation, and advance the job until complete. Per-server state
 * is created lazily by whichever event comes first; events seen before server start are buffered
 * and replayed when it is marked ready.
 */
package hu.belnevik.fnar.forge;

import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import solrodor.roguelike.config.RogueConfig;
import solrodor.roguelike.dungeon.Dungeon;
import solrodor.roguelike.dungeon.settings.DungeonSettings;
import solrodor.roguelike.dungeon.settings.SettingsResolver;
import solrodor.roguelike.worldgen.Coord;

import hu.belnevik.structureauthority.StructureAuthority;
import hu.belnevik.structureauthority.Volumes;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

/** Generates dungeons at eligible overworld chunks as vanilla creates them. */
public final class NativeNaturalGenerator {
    private static final int NOTICE_RADIUS = 192;

    /**
     * One State per running server, created on demand by computeIfAbsent from several listeners
     * and removed when the server stops.
     */
    private static final Map<MinecraftServer, State> STATES = new ConcurrentHashMap<>();

    private static final class State {
        /**
         * Packed chunk key maps to true when the chunk was newly generated this session, and to
         * false once a player edits a block in it. Insertion order lets the oldest key be evicted
         * past 65536 entries. A missing key counts as touched in untouched(), so chunks that are
         * older or evicted reject a site.
         */
        final LinkedHashMap<Long, Boolean> freshTerrain = new LinkedHashMap<>();
        /**
         * Chunks this class asked the server to load. Their new-chunk events are not turned into
         * candidates, so prefetching one site never seeds more sites. Bounded the same way as
         * freshTerrain.
         */
        final LinkedHashMap<Long, Boolean> ownRequests = new LinkedHashMap<>();
        int ownNewChunksSuppressed;
        long lastStatusTick;
        int fairTurn;
        long lastMarkerTick;
        int prefetchHighWater;
        final Map<String, Integer> terrainReasons = new LinkedHashMap<>();
        final Map<UUID, Integer> lockNotices = new HashMap<>();
        /**
         * Fresh candidates are pushed at the front and retries appended at the back, so new grid
         * chunks are tried before displaced retries when no player steers the choice.
         */
        final Deque<Candidate> pending = new ConcurrentLinkedDeque<>();
        /**
         * Holds candidates from chunk events that arrive before the server-started listener sets
         * ready; they are drained into pending there.
         */
        final Queue<Candidate> startup = new ConcurrentLinkedQueue<>();
        int earlyEvents;
        int replayedCandidates;
        long maxChunkRequestNanos;
        /**
         * Packed keys of grid chunks already enqueued, so repeated load events for one chunk queue
         * it once. Retries go straight to pending and bypass this set.
         */
        final Set<Long> seen = ConcurrentHashMap.newKeySet();
        final AtomicLong newEvents = new AtomicLong();
        final AtomicLong oldEvents = new AtomicLong();
        /**
         * Replaced at server start by 3 × max(2, configured frequency): a configured 10 gives 30,
         * and a configured 1 gives 6.
         */
        volatile int frequency = 30;
        /**
         * These flags are read outside the state lock by event listeners and the tick, hence
         * volatile.
         */
        volatile boolean ready;
        volatile boolean enabled = true;
        volatile boolean qaReleased;
        int processed;
        int started;
        int built;
        int skipped;
        final Map<String, Integer> reasons = new LinkedHashMap<>();
        final List<Map<String, Object>> terrainSamples = new ArrayList<>();
        String error;
        Active active;
        /**
         * Candidate whose site chunk is being loaded before prepare runs; surveyLoading is
         * non-null only when a ticket and load request were issued for it.
         */
        Candidate survey;
        CompletableFuture<?> surveyLoading;
        Map<String, Object> lastResult;
        NativeDungeonJob lastQaJob;
    }

    /**
     * chunk is the grid chunk that triggered the candidate and drives dedupe, seeds and reporting;
     * site is the chunk whose terrain is probed and moves on each retry; attempt counts retries
     * from 0.
     */
    private record Candidate(ServerLevel level, ChunkPos chunk, ChunkPos site, int attempt) {
        /**
         * A first attempt probes the triggering chunk itself.
         */
        Candidate(ServerLevel level, ChunkPos chunk) {
            this(level, chunk, chunk, 0);
        }
    }

    /**
     * The single in-flight dungeon: its job, the chunks that must be loaded before reserving, the
     * tickets held, and the players told about it.
     */
    private static final class Active {
        final Candidate candidate;
        final NativeDungeonJob job;
        final BlockPos entrance;
        final List<ChunkPos> chunks = new ArrayList<>();
        final Set<ChunkPos> tickets = new LinkedHashSet<>();
        /**
         * loaded counts prefetches that finished; requested is the index in chunks of the next
         * chunk to request, so the loop resumes where it stopped on later ticks.
         */
        int loaded;
        int requested;
        final Map<ChunkPos, CompletableFuture<?>> loadingChunks = new LinkedHashMap<>();
        CompletableFuture<?> loading;
        UUID reservation;
        final Set<UUID> announced = new HashSet<>();

        /**
         * Lists every chunk column touched by the job volume padded by 8 blocks, using floorDiv so
         * negative blocks map correctly: padded minX -20 and maxX 40 give chunk X from -2 to 2.
         */
        Active(Candidate candidate, NativeDungeonJob job, Coord entrance) {
            this.candidate = candidate;
            this.job = job;
            this.entrance = new BlockPos(entrance.getX(), entrance.getY(), entrance.getZ());
            BoundingBox clearedVolume = Volumes.pad(job.volume(), 8);
            for (int chunkX = Math.floorDiv(clearedVolume.minX(), 16); chunkX <= Math.floorDiv(clearedVolume.maxX(), 16); chunkX++) {
                for (int chunkZ = Math.floorDiv(clearedVolume.minZ(), 16); chunkZ <= Math.floorDiv(clearedVolume.maxZ(), 16); chunkZ++) {
                    chunks.add(new ChunkPos(chunkX, chunkZ));
                }
            }
        }
    }

    /**
     * Registers every listener; must run once before the server starts so early chunk events are
     * captured.
     */
    public static void register() {
        ChunkEvent.Load.BUS.addListener(NativeNaturalGenerator::loaded);
        // Each edit listener returns playerEdit's verdict, which is true only inside the active
        // reserved volume.
        BlockEvent.BreakEvent.BUS.addListener(event ->
                event.getLevel() instanceof ServerLevel level && playerEdit(level, event.getPos(), event.getPlayer()));
        BlockEvent.EntityPlaceEvent.BUS.addListener(event ->
                event.getLevel() instanceof ServerLevel level
                        && event.getEntity() instanceof Player player
                        && playerEdit(level, event.getPos(), player));
        // Uses |= instead of a short-circuit so every replaced position is passed to playerEdit
        // and each touched chunk is marked as edited.
        BlockEvent.EntityMultiPlaceEvent.BUS.addListener(event -> {
            boolean protectedEdit = false;
            if (event.getLevel() instanceof ServerLevel level && event.getEntity() instanceof Player player) {
                for (BlockSnapshot snapshot : event.getReplacedBlockSnapshots()) {
                    protectedEdit |= playerEdit(level, snapshot.getPos(), player);
                }
            }
            return protectedEdit;
        });
        // Only right-clicks on blocks that have a block entity count as edits here.
        PlayerInteractEvent.RightClickBlock.BUS.addListener(event ->
                event.getLevel() instanceof ServerLevel level
                        && level.getBlockState(event.getPos()).hasBlockEntity()
                        && playerEdit(level, event.getPos(), event.getEntity()));
        // Reloads the roguelike config, fixes frequency and enable flags under the state lock,
        // then replays buffered startup candidates through the same grid filter.
        ServerStartedEvent.BUS.addListener(event -> {
            State state = STATES.computeIfAbsent(event.getServer(), ignored -> new State());
            RogueConfig.reload(false);
            synchronized (state) {
                state.frequency = 3 * Math.max(2, RogueConfig.DUNGEONS_SPAWN_FREQUENCY.getInt());
                state.enabled = RogueConfig.DUNGEONS_SPAWN_ENABLED.getBoolean();
                // Under an isolated fixture the tick stays idle until releaseQa sets this flag.
                state.qaReleased = !NativePortMetadata.isolatedFixture();
                state.ready = true;
                Candidate startupCandidate;
                while ((startupCandidate = state.startup.poll()) != null) {
                    int before = state.pending.size();
                    enqueue(state, startupCandidate);
                    // Counts only the candidates that the filter actually added, not every
                    // buffered event.
                    state.replayedCandidates += state.pending.size() - before;
                }
            }
        });
        TickEvent.ServerTickEvent.Post.BUS.addListener(event -> tick(event.server()));
        // Writes status before removing the state so the final file still shows it, then cancels
        // any active job and drops all generation tickets.
        ServerStoppingEvent.BUS.addListener(event -> {
            writeStatus(event.getServer());
            State state = STATES.remove(event.getServer());
            if (state != null) {
                if (state.active != null) {
                    state.active.job.cancel();
                    release(state.active);
                }
                releaseSurvey(state);
            }
        });
    }

    /**
     * Only overworld server levels are considered; chunks loaded from disk are counted and
     * ignored.
     */
    private static void loaded(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !level.dimension().equals(Level.OVERWORLD)) {
            return;
        }

        State state = STATES.computeIfAbsent(level.getServer(), ignored -> new State());
        if (!event.isNewChunk()) {
            state.oldEvents.incrementAndGet();
            return;
        }
        state.newEvents.incrementAndGet();

        Candidate candidate = new Candidate(level, event.getChunk().getPos());
        synchronized (state) {
            // Recorded as fresh before the own-request check, so chunks this class prefetched also
            // count as untouched terrain for the site check.
            state.freshTerrain.put(candidate.chunk().pack(), true);
            if (state.freshTerrain.size() > 65536) {
                state.freshTerrain.remove(state.freshTerrain.keySet().iterator().next());
            }
            // A new chunk produced by this class's own request is counted and never becomes a
            // candidate.
            if (state.ownRequests.containsKey(candidate.chunk().pack())) {
                state.ownNewChunksSuppressed++;
                return;
            }
            if (!state.ready) {
                state.startup.add(candidate);
                state.earlyEvents++;
                return;
            }
            enqueue(state, candidate);
        }
    }

    /**
     * Queues a chunk only when both coordinates are multiples of frequency. With 30, chunk (60,
     * -30) passes because Java's remainder of -30 by 30 is 0, while (61, 0) fails. seen.add runs
     * last so filtered chunks are never recorded.
     */
    private static void enqueue(State state, Candidate candidate) {
        ChunkPos chunk = candidate.chunk();
        int frequency = state.frequency;
        if (state.enabled
                && frequency > 0
                && chunk.x() % frequency == 0
                && chunk.z() % frequency == 0
                && state.seen.add(chunk.pack())) {
            state.pending.addFirst(candidate);
        }
    }

    public static void releaseQa(MinecraftServer server) {
        STATES.computeIfAbsent(server, ignored -> new State()).qaReleased = true;
    }

    private static void skip(State state, String reason) {
        state.skipped++;
        state.reasons.merge(reason, 1, Integer::sum);
    }

    /**
     * Records the failure as a skip, then requeues the same grid chunk with a displaced site
     * unless attempts are used up. With attempts set to 3, attempts 0, 1 and 2 run; a failure on
     * attempt 2 gives 3 ≥ 3 and stops.
     */
    private static void retry(State state, Candidate candidate, String reason) {
        skip(state, reason);
        if (candidate.attempt() + 1 >= Math.clamp(RogueConfig.DUNGEONS_SPAWN_ATTEMPTS.getInt(), 1, 16)) return;
        // Seeded from the world seed, grid chunk and next attempt, so a given world retries the
        // same sites in the same order.
        Random random = new Random(Objects.hash(candidate.level().getSeed(),
                candidate.chunk().pack(), candidate.attempt() + 1));
        // Bound on displacement in blocks: with frequency 30 the first retry lands within 240;
        // attempts 1 to 8 within max(384, 240); later ones within max(768, 240).
        int distance = random.nextInt(candidate.attempt() < 1
                ? state.frequency * 16 / 2
                : candidate.attempt() < 9 ? Math.max(384, state.frequency * 16 / 2) : Math.max(768, state.frequency * 16 / 2));
        double angle = random.nextDouble() * Math.PI * 2;
        int x = candidate.chunk().getMiddleBlockX() + (int) (Math.cos(angle) * distance);
        int z = candidate.chunk().getMiddleBlockZ() + (int) (Math.sin(angle) * distance);
        // Appended at the tail; the grid chunk is kept for seeding and reporting while only the
        // site moves.
        state.pending.add(new Candidate(candidate.level(), candidate.chunk(),
                new ChunkPos(Math.floorDiv(x, 16), Math.floorDiv(z, 16)), candidate.attempt() + 1));
    }

    /**
     * Returns an Active ready for prefetching, or null after recording a skip or scheduling a
     * retry. A failed chance check on the grid chunk is a plain skip with no retry.
     */
    private static Active prepare(MinecraftServer server, State state, Candidate candidate) {
        ServerLevel level = candidate.level();
        NativeWorldEditor view = new NativeWorldEditor(level, ignored -> false);
        if (!Dungeon.isDungeonChunk(view, candidate.chunk().x(), candidate.chunk().z())) {
            skip(state, "configured_frequency_or_chance");
            return null;
        }

        // Same seed per grid chunk, so each attempt probes the same in-chunk offsets relative to
        // its own site chunk.
        Random random = new Random(Objects.hash(level.getSeed(), candidate.chunk().x(), candidate.chunk().z()));
        ServerChunkCache chunks = level.getChunkSource();
        Coord surface = null;
        // Try a few random columns near the middle of the site chunk.
        int samples = 3;
        for (int sample = 0; sample < samples; sample++) {
            // Columns are drawn from block offsets 5 to 10 inside the site chunk, keeping the 3×3
            // probe grid near the chunk's middle.
            int x = candidate.site().getMinBlockX() + 5 + random.nextInt(6);
            int z = candidate.site().getMinBlockZ() + 5 + random.nextInt(6);
            // Heights come from the chunk generator's world-gen heightmap rather than placed
            // blocks; the floor block is read from the loaded world at height - 1, and the
            // sample's actual height from the loaded world's ocean floor.
            int height = chunks.getGenerator().getFirstFreeHeight(
                    x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, chunks.randomState());
            BlockState floor = level.getBlockState(new BlockPos(x, height - 1, z));
            if (sample == 0 && state.terrainSamples.size() < 20) {
                state.terrainSamples.add(Map.of(
                        "chunk", List.of(candidate.chunk().x(), candidate.chunk().z()),
                        "predicted_height", height,
                        "actual_height", level.getHeight(Heightmap.Types.OCEAN_FLOOR, x, z),
                        "block", BuiltInRegistries.BLOCK.getKey(floor.getBlock()).toString()));
            }
            // Skips columns whose floor holds fluid, sit below 62, lie within 32 of the top, or
            // stand on ground the editor rejects.
            if (!floor.getFluidState().isEmpty()
                    || height < 62
                    || height > level.getMaxY() - 32
                    || !view.isValidGroundBlock(new Coord(x, height - 1, z))) {
                continue;
            }
            int lowest = height;
            int highest = height;
            boolean waterfree = true;
            int maximumNeighborStep = 0;
            int[] sites = new int[9];
            int siteIndex = 0;
            // Probes a 3×3 grid at 8-block spacing. Where the motion-blocking surface stands above
            // the ocean floor, something such as water covers the ground, so waterfree becomes
            // false.
            for (int dx : new int[]{-8, 0, 8}) {
                for (int dz : new int[]{-8, 0, 8}) {
                    int oceanFloor = chunks.getGenerator().getFirstFreeHeight(
                            x + dx, z + dz, Heightmap.Types.OCEAN_FLOOR_WG, level, chunks.randomState());
                    int surfaceHeight = chunks.getGenerator().getFirstFreeHeight(
                            x + dx, z + dz, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            level, chunks.randomState());
                    waterfree &= surfaceHeight <= oceanFloor;
                    sites[siteIndex++] = oceanFloor;
                    lowest = Math.min(lowest, oceanFloor);
                    highest = Math.max(highest, oceanFloor);
                }
            }
            // Largest height step between orthogonally adjacent probes of the 3×3 grid.
            for (int i = 0; i < sites.length; i++) {
                // sites is filled with index 3·(dx step) + (dz step). i % 3 < 2 compares with the
                // next dz probe and i < 6 with the next dx probe. For example, floors 64 and 73 in
                // adjacent probes give a step of 9, which rejects the column.
                if (i % 3 < 2) maximumNeighborStep = Math.max(maximumNeighborStep, Math.abs(sites[i] - sites[i + 1]));
                if (i < 6) maximumNeighborStep = Math.max(maximumNeighborStep, Math.abs(sites[i] - sites[i + 3]));
            }
            // Reject water, strong relief and sharp steps between neighbouring probes.
            if (waterfree && highest - lowest <= 12 && maximumNeighborStep <= 8) {
                surface = new Coord(x, height, z);
                break;
            }
            // Only the first failing test is counted per rejected column, in the order water,
            // relief, adjacent step.
            state.terrainReasons.merge(!waterfree ? "water"
                    : highest - lowest > 12 ? "relief" : "adjacent_step", 1, Integer::sum);
        }
        if (surface == null) {
            retry(state, candidate, "unsuitable_surface");
            return null;
        }

        // A random settings choice for the surface; when none applies, the builtin grassland
        // settings are used.
        SettingsResolver resolver = SettingsResolver.getInstance(view.getModLoader());
        DungeonSettings settings = resolver.chooseRandom(view, surface)
                .orElseGet(() -> resolver.resolve("builtin:grassland"));
        NativeDungeonJob job;
        try {
            // The placement check the job applies to its volume. The local reservation store is
            // checked with the raw volume, the structure authority checks with the volume padded
            // by 8.
            job = new NativeDungeonJob(level, surface, settings, volume -> {
                BoundingBox protectedVolume = Volumes.pad(volume, 8);
                return !NativeReservations.store(server).conflicts(level.dimension().identifier(), volume)
                        && !StructureAuthority.reservationConflict(
                        level.getChunkSource().getGeneratorState(),
                        level.dimension().identifier(), protectedVolume)
                        && !StructureAuthority.knownExistingConflict(level, protectedVolume);
            });
        } catch (IllegalStateException exception) {
            // Only a rejection by this check becomes a retry; any other IllegalStateException
            // reaches tick's catch and halts generation.
            if (exception.getMessage().contains("reservation rejected")) {
                retry(state, candidate, "known_or_reserved_structure");
                return null;
            }
            throw exception;
        }
        return new Active(candidate, job, surface);
    }

    /**
     * True only when every chunk of the padded volume is still marked fresh; reads under the lock
     * because chunk events write the map.
     */
    private static boolean untouched(State state, Active active) {
        synchronized (state) {
            for (ChunkPos chunk : active.chunks) {
                if (!Boolean.TRUE.equals(state.freshTerrain.get(chunk.pack())))
                    return false;
            }
        }
        return true;
    }

    /**
     * Vetoes edits inside the active job's volume once it holds a reservation, and otherwise marks
     * the edited chunk as no longer fresh so a site that later covers it is rejected.
     */
    private static boolean playerEdit(ServerLevel level, BlockPos position, Player player) {
        State state = STATES.get(level.getServer());
        if (state == null) return false;
        Active active = state.active;
        if (active != null && active.reservation != null && active.candidate.level() == level
                && active.job.volume().isInside(position)) {
            int tick = level.getServer().getTickCount();
            // Throttles the busy notice to one per player every 20 ticks; the default of tick - 21
            // makes the first notice go out at once.
            if (tick - state.lockNotices.getOrDefault(player.getUUID(), tick - 21) >= 20) {
                state.lockNotices.put(player.getUUID(), tick);
                ((ServerPlayer) player).sendSystemMessage(Component.translatable(
                        "message.roguelike.generation_busy"), true);
            }
            return true;
        }
        synchronized (state) {
            long key = new ChunkPos(Math.floorDiv(position.getX(), 16),
                    Math.floorDiv(position.getZ(), 16)).pack();
            // Only keys already tracked are flipped, so edits elsewhere never grow the map.
            if (state.freshTerrain.containsKey(key))
                state.freshTerrain.put(key, false);
        }
        return false;
    }

    /**
     * Drops every generation ticket the job added; chunks without a ticket are not in the set.
     */
    private static void release(Active active) {
        for (ChunkPos chunk : active.tickets) {
            active.candidate.level().getChunkSource()
                    .removeTicketWithRadius(NativeFnarTickets.GENERATION.get(), chunk, 0);
        }
        active.tickets.clear();
    }

    /**
     * Marks the chunk as an own request before asking for it, so the new-chunk event it may cause
     * is suppressed. getChunkFuture runs on a virtual thread and thenCompose flattens the nested
     * future into one that completes with the chunk.
     */
    private static CompletableFuture<?> requestChunk(State state, ServerChunkCache cache, int chunkX, int chunkZ) {
        synchronized (state) {
            state.ownRequests.put(new ChunkPos(chunkX, chunkZ).pack(), true);
            if (state.ownRequests.size() > 65536) {
                state.ownRequests.remove(state.ownRequests.keySet().iterator().next());
            }
        }
        long started = System.nanoTime();
        CompletableFuture<?> loaded = CompletableFuture.supplyAsync(
                () -> cache.getChunkFuture(chunkX, chunkZ, ChunkStatus.FULL, true),
                        runnable -> Thread.ofVirtual().name("Fnar-chunk-request").start(runnable))
                .thenCompose(future -> future);
        state.maxChunkRequestNanos = Math.max(state.maxChunkRequestNanos, System.nanoTime() - started);
        return loaded;
    }

    /**
     * Runs on every server tick and moves at most one site forward a step, returning whenever it
     * has to wait for chunk loads.
     */
    private static void tick(MinecraftServer server) {
        State state = STATES.get(server);
        // Idle until started, enabled and, under a fixture, released.
        if (state == null || !state.ready || !state.enabled || !state.qaReleased) return;
        try {
            // Refreshes the status file every 600 ticks.
            if (server.getTickCount() - state.lastStatusTick >= 600) {
                state.lastStatusTick = server.getTickCount();
                writeStatus(server);
            }
            if (state.active == null) {
                if (state.survey == null) state.survey = pollFair(server, state);
                if (state.survey == null) return;
                Candidate candidate = state.survey;
                ServerChunkCache chunks = candidate.level().getChunkSource();
                // When the site chunk is not loaded, a ticket and request are issued once and
                // later ticks wait for the future; join rethrows a failed load into the catch.
                if (chunks.getChunkNow(candidate.site().x(), candidate.site().z()) == null) {
                    if (state.surveyLoading == null) {
                        chunks.addTicketWithRadius(NativeFnarTickets.GENERATION.get(), candidate.site(), 0);
                        state.surveyLoading = requestChunk(state, chunks, candidate.site().x(), candidate.site().z());
                    }
                    if (!state.surveyLoading.isDone()) return;
                    state.surveyLoading.join();
                    if (chunks.getChunkNow(candidate.site().x(), candidate.site().z()) == null)
                        throw new IllegalStateException("Fnar location survey chunk did not load");
                }
                state.processed++;
                state.active = prepare(server, state, candidate);
                if (state.active != null) {
                    // Marks every volume chunk as an own request up front, so their new-chunk
                    // events never queue candidates while prefetching.
                    synchronized (state) {
                        for (ChunkPos chunk : state.active.chunks) {
                            state.ownRequests.put(chunk.pack(), true);
                            if (state.ownRequests.size() > 65536) {
                                state.ownRequests.remove(state.ownRequests.keySet().iterator().next());
                            }
                        }
                    }
                }
                // The survey ticket is dropped whether or not prepare succeeded; prefetch adds its
                // own tickets.
                releaseSurvey(state);
                if (state.active == null) return;
            }

            Active active = state.active;
            ServerLevel level = active.candidate.level();
            ServerChunkCache chunks = level.getChunkSource();
            // Cheap conflict check before any prefetching; it is skipped once the site is
            // reserved.
            if (active.reservation == null && StructureAuthority.knownExistingConflict(
                    level, Volumes.pad(active.job.volume(), 8))) {
                retry(state, active.candidate, "known_existing_protected_structure");
                active.job.cancel();
                release(active);
                state.active = null;
                return;
            }
            if (active.loaded < active.chunks.size()) {
                Iterator<Map.Entry<ChunkPos, CompletableFuture<?>>> loading =
                        active.loadingChunks.entrySet().iterator();
                while (loading.hasNext()) {
                    Map.Entry<ChunkPos, CompletableFuture<?>> entry = loading.next();
                    // Harvests finished loads in any order; join rethrows a failed load and a
                    // missing chunk afterwards throws, both ending in the catch.
                    if (!entry.getValue().isDone()) continue;
                    entry.getValue().join();
                    ChunkPos chunk = entry.getKey();
                    if (chunks.getChunkNow(chunk.x(), chunk.z()) == null) {
                        throw new IllegalStateException("Fnar natural chunk prefetch failed");
                    }
                    active.loaded++;
                    loading.remove();
                }
                int limit = NativeGenerationWorkBudget.prefetchSlots(server);
                // Keeps at most limit loads in flight, topping the window up each tick until every
                // chunk is requested.
                while (active.requested < active.chunks.size() && active.loadingChunks.size() < limit) {
                    ChunkPos chunk = active.chunks.get(active.requested++);
                    chunks.addTicketWithRadius(NativeFnarTickets.GENERATION.get(), chunk, 0);
                    active.tickets.add(chunk);
                    active.loadingChunks.put(chunk,
                            requestChunk(state, chunks, chunk.x(), chunk.z()));
                    state.prefetchHighWater = Math.max(state.prefetchHighWater,
                                    active.loadingChunks.size());
                }
                if (active.loaded < active.chunks.size()) return;
            }

            // The freshness, structure and reservation checks run once, after all chunks are
            // loaded and before the first write; a failure at any of them cancels the job, drops
            // tickets and retries elsewhere.
            if (active.reservation == null) {
                if (!untouched(state, active)) {
                    retry(state, active.candidate, "preexisting_or_player_modified_chunk");
                    active.job.cancel();
                    release(active);
                    state.active = null;
                    return;
                }
                if (NativeStructureGuard.existingConflict(level, active.job.volume())) {
                    retry(state, active.candidate, "existing_protected_structure");
                    active.job.cancel();
                    release(active);
                    state.active = null;
                    return;
                }
                // An empty result means an overlapping reservation was taken since the job was
                // built.
                Optional<NativeReservations.Entry> entry = NativeReservations.reserve(
                        server, level.dimension().identifier(), active.job.volume());
                if (entry.isEmpty()) {
                    retry(state, active.candidate, "reservation_race");
                    active.job.cancel();
                    release(active);
                    state.active = null;
                    return;
                }
                active.reservation = entry.get().id();
                state.started++;
            }

            // Called each tick so players who arrive within 192 blocks during the build are told
            // once.
            announceReservedSite(active);
            // One advance per tick until the job reports complete; the marker is throttled
            // separately.
            if (!active.job.complete()) {
                markReservedSite(server, state, active);
                active.job.advance();
                return;
            }
            // Finishes the reservation, tells announced players, and records a summary for status
            // before dropping tickets.
            NativeReservations.complete(server, active.reservation);
            state.built++;
            announceCompletedSite(active);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("metrics", active.job.metrics());
            result.put("loaded_chunks", active.loaded);
            result.put("total_chunks", active.chunks.size());
            result.put("reservation", active.reservation.toString());
            result.put("candidate_chunk", List.of(active.candidate.chunk().x(), active.candidate.chunk().z()));
            result.put("source", "forge_new_chunk_load");
            result.put("entrance_surface_column", List.of(
                    active.entrance.getX(), active.entrance.getY(), active.entrance.getZ()));
            state.lastResult = result;
            // The finished job is kept for completedQaJob only when this system property is true.
            if (Boolean.getBoolean("hexxit26.fnar.autogen.qa")) {
                state.lastQaJob = active.job;
            }
            LogUtils.getLogger().info("Fnar natural dungeon completed at chunk {} with reservation {}",
                    active.candidate.chunk(), active.reservation);
            release(active);
            state.active = null;
        } catch (Throwable exception) {
            state.error = exception.toString();
            LogUtils.getLogger().error("Fnar natural generation failed; any written area remains reserved",
                    exception);
            if (state.active != null) {
                state.active.job.cancel();
                release(state.active);
                state.active = null;
            }
            releaseSurvey(state);
            // Stop natural generation; any written area stays reserved.
            state.enabled = false;
        }
    }

    /**
     * Snapshot for reporting, read without the state lock; values can be mid-update. Returns only
     * the registered flag when no state exists.
     */
    public static Map<String, Object> status(MinecraftServer server) {
        State state = STATES.get(server);
        if (state == null) return Map.of("registered", false);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("registered", true);
        status.put("new_chunk_events", state.newEvents.get());
        status.put("old_chunk_events_ignored", state.oldEvents.get());
        status.put("pending", state.pending.size());
        status.put("surface_survey_radius", 8);
        status.put("own_prefetch_new_chunks_suppressed", state.ownNewChunksSuppressed);
        status.put("pending_policy", "round_robin_players_nearest_pending_per_turn");
        status.put("prefetch_policy", "rolling_global_max4");
        status.put("prefetch_high_water", state.prefetchHighWater);
        status.put("generation_budget_ns", NativeGenerationWorkBudget.nanos(server));
        status.put("marker_policy", "visual_only_after_durable_reservation");
        status.put("terrain_probe_rejections", Map.copyOf(state.terrainReasons));
        status.put("processed", state.processed);
        status.put("started", state.started);
        status.put("built", state.built);
        status.put("skipped", state.skipped);
        status.put("skip_reasons", Map.copyOf(state.reasons));
        status.put("terrain_samples", List.copyOf(state.terrainSamples));
        status.put("frequency", state.frequency);
        status.put("proximity_veto", false);
        status.put("active_site", state.active == null ? null
                : List.of(state.active.candidate.site().x(), state.active.candidate.site().z()));
        status.put("active", state.active != null || state.survey != null);
        status.put("max_chunk_request_ms", state.maxChunkRequestNanos / 1_000_000.0);
        status.put("early_new_chunk_events", state.earlyEvents);
        status.put("early_replayed_candidates", state.replayedCandidates);
        status.put("ready", state.ready);
        status.put("enabled", state.enabled);
        status.put("active_loaded_chunks", state.active == null ? 0 : state.active.loaded);
        status.put("active_total_chunks", state.active == null ? 0 : state.active.chunks.size());
        status.put("active_metrics", state.active == null ? null : state.active.job.metrics());
        status.put("error", state.error);
        status.put("last_result", state.lastResult);
        return status;
    }

    static NativeDungeonJob completedQaJob(MinecraftServer server) {
        // Fails with the given message when no QA job has been kept; the server must have a state.
        return Objects.requireNonNull(STATES.get(server).lastQaJob, "No completed natural QA job");
    }

    /** Takes turns between overworld players, picking the pending candidate nearest to the player in turn. */
    private static Candidate pollFair(MinecraftServer server, State state) {
        // Sorting by UUID string gives a stable player order, so the turn counter rotates through
        // players consistently.
        List<ServerPlayer> players = server.getPlayerList().getPlayers().stream()
                .filter(player -> player.level().dimension().equals(Level.OVERWORLD))
                .sorted(Comparator.comparing(player -> player.getUUID().toString()))
                .toList();
        return pollForPlayers(state, players);
    }

    private static Candidate pollForPlayers(State state, List<ServerPlayer> players) {
        // With no overworld players, takes the head: the newest fresh candidate, or the oldest
        // retry if none.
        if (players.isEmpty()) return state.pending.poll();
        // floorMod keeps the index in range even after the counter overflows to negative values.
        ServerPlayer turn = players.get(Math.floorMod(state.fairTurn++, players.size()));
        Candidate nearest = null;
        double nearestDistance = Double.POSITIVE_INFINITY;
        // Only candidates in the player's level are measured, by squared horizontal distance from
        // the site chunk's middle.
        for (Candidate candidate : state.pending) {
            if (candidate.level() != turn.level()) continue;
            double x = candidate.site().getMiddleBlockX() - turn.getX();
            double z = candidate.site().getMiddleBlockZ() - turn.getZ();
            double distance = x * x + z * z;
            if (distance < nearestDistance) {
                nearest = candidate;
                nearestDistance = distance;
            }
        }
        // Falls back to the head when nothing matches, or when another remover took the chosen
        // candidate first.
        return nearest != null && state.pending.remove(nearest) ? nearest : state.pending.poll();
    }

    /**
     * Tells each player within 192 blocks of the entrance once per job; the set also decides who
     * gets the completion message.
     */
    private static void announceReservedSite(Active active) {
        BlockPos site = active.entrance;
        for (ServerPlayer player : active.candidate.level().players()) {
            double x = player.getX() - site.getX();
            double z = player.getZ() - site.getZ();
            if (x * x + z * z <= NOTICE_RADIUS * NOTICE_RADIUS && active.announced.add(player.getUUID())) {
                player.sendSystemMessage(Component.translatable(
                        "message.roguelike.generation_started_chat",
                        site.getX(), site.getZ()));
            }
        }
    }

    private static void announceCompletedSite(Active active) {
        BlockPos site = active.entrance;
        for (ServerPlayer player : active.candidate.level().players()) {
            if (active.announced.contains(player.getUUID())) {
                player.sendSystemMessage(Component.translatable(
                        "message.roguelike.generation_completed_chat",
                        site.getX(), site.getZ()));
            }
        }
    }

    /** Shows nearby players a status message and a particle marker at a reserved site, once a second at most. */
    private static void markReservedSite(MinecraftServer server, State state, Active active) {
        // At most once every 20 ticks, and only after a reservation exists.
        if (active.reservation == null || server.getTickCount() - state.lastMarkerTick < 20) {
            return;
        }
        state.lastMarkerTick = server.getTickCount();
        BlockPos site = active.entrance;
        // Range is 96 blocks horizontally; particles are sent only when at least one player is in
        // range.
        double radiusSquared = 96 * 96.0;
        boolean visible = false;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.level() != active.candidate.level()) continue;
            double x = player.getX() - site.getX();
            double z = player.getZ() - site.getZ();
            if (x * x + z * z > radiusSquared) continue;
            visible = true;
            player.sendSystemMessage(
                    Component.translatable(
                            "message.roguelike.generation_site", site.getX(), site.getZ()),
                    true);
        }
        if (visible) {
            active.candidate.level().sendParticles(ParticleTypes.END_ROD,
                    site.getX() + 0.5, site.getY() + 3, site.getZ() + 0.5,
                    12, 0.2, 2.0, 0.2, 0.01);
        }
    }

    /** Writes the status to a local file; I/O failures are only logged. */
    private static void writeStatus(MinecraftServer server) {
        // Writes to a path relative to the server's working directory, replacing the previous
        // file.
        try {
            Path output = Path.of("logs/fnar-generation-status.json");
            Files.createDirectories(output.getParent());
            Map<String, Object> payload = new LinkedHashMap<>();
            payload.put("status", status(server));
            payload.put("world", server.getWorldData().getLevelName());
            payload.put("server_tick", server.getTickCount());
            Files.writeString(output, new GsonBuilder().setPrettyPrinting().create().toJson(payload));
        } catch (IOException exception) {
            LogUtils.getLogger().warn("Cannot save optional Fnar generation status", exception);
        }
    }

    /**
     * Removes the ticket only when a load was started, since the ticket and surveyLoading are set
     * together; both fields are always cleared.
     */
    private static void releaseSurvey(State state) {
        if (state.surveyLoading != null && state.survey != null) {
            state.survey.level().getChunkSource().removeTicketWithRadius(
                    NativeFnarTickets.GENERATION.get(), state.survey.site(), 0);
        }
        state.surveyLoading = null;
        state.survey = null;
    }

    private NativeNaturalGenerator() {
    }
}
