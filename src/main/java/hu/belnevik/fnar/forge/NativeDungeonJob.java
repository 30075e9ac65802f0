/*
 * Builds one roguelike dungeon in two phases. The constructor runs the dungeon stages up to LAYOUT
 * on the calling thread, checks that they placed no blocks, then sizes a world region around the
 * layout and asks the caller to approve it. Later calls to advance run the remaining stages on a
 * virtual worker thread. Every editor call from the dungeon code passes through a proxy that
 * counts it and hands it to NativeWorldQueue, which each advance drains. Errors gathered by either
 * thread stop the job at the next check.
 */
package hu.belnevik.fnar.forge;

import solrodor.roguelike.dungeon.Dungeon;
import solrodor.roguelike.dungeon.DungeonLevel;
import solrodor.roguelike.dungeon.DungeonStage;
import solrodor.roguelike.dungeon.settings.DungeonSettings;
import solrodor.roguelike.dungeon.tasks.DungeonTaskRegistry;
import solrodor.roguelike.dungeon.tasks.IDungeonTask;
import solrodor.roguelike.worldgen.Bounded;
import solrodor.roguelike.worldgen.Coord;
import solrodor.roguelike.worldgen.WorldEditor;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class NativeDungeonJob {
    /**
     * Writes Dungeon's private origin field. If the field cannot be found, class initialization
     * fails with ExceptionInInitializerError.
     */
    private static final VarHandle ORIGIN = originHandle();

    private static VarHandle originHandle() {
        try {
            return MethodHandles.privateLookupIn(Dungeon.class, MethodHandles.lookup())
                .findVarHandle(Dungeon.class, "origin", Coord.class);
        } catch (ReflectiveOperationException failure) {
            throw new ExceptionInInitializerError(failure);
        }
    }

    private final NativeWorldEditor nativeEditor;
    private final WorldEditor editor;
    private final Dungeon dungeon;
    private final DungeonSettings settings;
    /**
     * Failures from the proxy and the worker thread. Any entry makes advance throw and complete
     * return false. The concurrent collections here are shared by the caller's thread and the
     * worker.
     */
    private final Queue<String> errors = new ConcurrentLinkedQueue<>();
    /**
     * Number of calls per WorldEditor method name, reported by metrics.
     */
    private final Map<String, Long> calls = new ConcurrentHashMap<>();
    /**
     * Wall time in milliseconds per stage name, written by execute.
     */
    private final Map<String, Double> durations = new ConcurrentHashMap<>();
    /**
     * Null until the reservation is approved. The native editor's position test reads it, so no
     * position passes that test before then.
     */
    private BoundingBox volume;
    /**
     * Index into DungeonStage.values() of the next stage to run. The constructor leaves it just
     * past LAYOUT, and once started only the worker advances it.
     */
    private int nextStage;
    /**
     * True only when the worker ran every stage without being cancelled.
     */
    private volatile boolean complete;
    /**
     * Set whenever the worker body exits, whether it succeeded, failed or was cancelled.
     */
    private volatile boolean algorithmFinished;
    private volatile boolean cancelled;
    private Thread worker;
    private final NativeWorldQueue worldQueue;

    public NativeDungeonJob(
        ServerLevel level,
        Coord origin,
        DungeonSettings settings,
        Predicate<BoundingBox> approveReservation
    ) {
        this.settings = settings;
        this.nativeEditor = new NativeWorldEditor(level, position -> volume != null && volume.isInside(position));
        this.worldQueue = new NativeWorldQueue(level.getServer(), nativeEditor);
        this.editor = (WorldEditor) Proxy.newProxyInstance(
            WorldEditor.class.getClassLoader(),
            new Class<?>[]{WorldEditor.class},
            (proxy, method, args) -> {
                // Counted before forwarding, so a call that fails still appears in the metrics.
                calls.merge(method.getName(), 1L, Long::sum);
                try {
                    return worldQueue.invoke(method, args);
                } catch (Throwable failure) {
                    // Failures after cancel are not recorded as errors, but the exception is still
                    // rethrown to the dungeon code.
                    if (!cancelled) {
                        errors.add(method.getName() + ": " + failure);
                    }
                    throw failure;
                }
            }
        );
        this.dungeon = new Dungeon(editor);
        // The origin's height becomes the top level's floor before it is stored in the dungeon.
        ORIGIN.set(dungeon, origin.copy().setY(Dungeon.TOP_LEVEL_Y));
        for (int index = 0; index < settings.getNumLevels(); index++) {
            dungeon.getLevels().add(new DungeonLevel(settings.getLevelSettings(index)));
        }
        // Runs stages in enum order through LAYOUT only, bumping nextStage for each, so the worker
        // resumes at the first stage after LAYOUT.
        for (DungeonStage stage : DungeonStage.values()) {
            execute(stage);
            nextStage++;
            if (stage == DungeonStage.LAYOUT) break;
        }
        // Layout must only plan. Any setBlock call or recorded error aborts construction before a
        // region is reserved.
        if (calls.getOrDefault("setBlock", 0L) != 0 || !errors.isEmpty()) {
            throw new IllegalStateException("Fnar layout attempted world mutation: " + errors);
        }

        // The region covers every layout bounding box plus 32 blocks on each side, and at least
        // the origin ±32, over the level's full height. For example, an origin at x 0 with no
        // boxes spans x from -32 to 32.
        int minX = origin.getX() - 32;
        int maxX = origin.getX() + 32;
        int minZ = origin.getZ() - 32;
        int maxZ = origin.getZ() + 32;
        for (DungeonLevel dungeonLevel : dungeon.getLevels()) {
            for (Bounded bound : dungeonLevel.getLayout().getBoundingBoxes()) {
                minX = Math.min(minX, bound.getStart().getX() - 32);
                maxX = Math.max(maxX, bound.getEnd().getX() + 32);
                minZ = Math.min(minZ, bound.getStart().getZ() - 32);
                maxZ = Math.max(maxZ, bound.getEnd().getZ() + 32);
            }
        }
        BoundingBox proposed = new BoundingBox(minX, level.getMinY(), minZ, maxX, level.getMaxY(), maxZ);
        // Counts chunk columns, inclusive. For x from -32 to 32, floorDiv gives -2 to 2, which is
        // five columns, so a 5 by 5 region is 25 chunks. The limit of 1600 equals 40 by 40.
        long chunks = (long) (Math.floorDiv(maxX, 16) - Math.floorDiv(minX, 16) + 1)
            * (Math.floorDiv(maxZ, 16) - Math.floorDiv(minZ, 16) + 1);
        if (chunks > 1_600L) {
            throw new IllegalArgumentException("Fnar layout exceeds native generation budget: " + chunks + " chunks");
        }
        // Only after the caller's predicate agrees is volume set, which makes the editor's
        // position test true inside the region.
        if (!approveReservation.test(proposed)) {
            throw new IllegalStateException("Fnar generation reservation rejected");
        }
        volume = proposed;
    }

    /**
     * Runs every registered task of one stage with the proxy editor and records its time. It then
     * throws if any error has been recorded so far, including errors from earlier stages.
     */
    private void execute(DungeonStage stage) {
        long start = System.nanoTime();
        for (IDungeonTask task : DungeonTaskRegistry.getInstance().getTasks(stage)) {
            task.execute(editor, dungeon, settings);
        }
        durations.put(stage.name(), (System.nanoTime() - start) / 1_000_000D);
        if (!errors.isEmpty()) {
            throw new IllegalStateException("Fnar " + stage + " failed: " + errors);
        }
    }

    /**
     * Called repeatedly. The first call creates the worker, binds it to the queue before starting
     * it, and starts it. Every call pumps queued world requests and rethrows any recorded error.
     */
    public void advance() {
        if (worker == null) {
            worker = Thread.ofVirtual().name("Fnar-algorithm").unstarted(() -> {
                try {
                    DungeonStage[] stages = DungeonStage.values();
                    // Stops between stages once cancelled, so complete stays false after a cancel.
                    while (nextStage < stages.length && !cancelled) {
                        execute(stages[nextStage++]);
                    }
                    complete = !cancelled;
                } catch (NativeWorldQueue.Cancelled ignored) {
                    if (!cancelled) errors.add("Unexpected Fnar cancellation");
                } catch (Throwable failure) {
                    errors.add("Fnar algorithm: " + failure);
                } finally {
                    algorithmFinished = true;
                }
            });
            worldQueue.bind(worker);
            worker.start();
        }
        worldQueue.pump();
        if (!errors.isEmpty()) throw new IllegalStateException("Fnar generation failed: " + errors);
    }

    public void cancel() {
        cancelled = true;
        worldQueue.cancel();
    }

    /**
     * All three conditions must hold, so a job with any recorded error never reports complete.
     */
    public boolean complete() {
        return algorithmFinished && complete && errors.isEmpty();
    }

    public BoundingBox volume() { return volume; }
    public Dungeon dungeon() { return dungeon; }
    public WorldEditor editor() { return editor; }
    public Set<BlockPos> generatedSpawners() { return nativeEditor.generatedSpawners(); }

    /**
     * The chest count is -1 while the worker is running; the treasure manager is read only before
     * the worker starts or after it ends. reserved_box reads volume, which is set whenever
     * construction succeeded.
     */
    public Map<String, Object> metrics() {
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        result.put("max_work_milliseconds", worldQueue.maxPumpMillis());
        result.put("max_world_request_milliseconds", worldQueue.maxRequestMillis());
        result.put("world_requests", worldQueue.count());
        result.put("complete", complete());
        result.put("errors", List.copyOf(errors));
        result.put("calls", Map.copyOf(calls));
        result.put("stage_milliseconds", Map.copyOf(durations));
        result.put("stage_duration_measure", "worker wall time including server scheduling");
        result.put("levels", dungeon.getLevels().size());
        result.put("rooms", dungeon.getLevels().stream().mapToInt(level -> level.getLayout().getNodes().size()).sum());
        result.put("chests", worker == null || algorithmFinished
            ? nativeEditor.getTreasureManager().findChests(chest -> true).size() : -1);
        result.put("stats", nativeEditor.getStats());
        result.put("reserved_box", List.of(
            volume.minX(), volume.minY(), volume.minZ(), volume.maxX(), volume.maxY(), volume.maxZ()));
        return result;
    }
}
