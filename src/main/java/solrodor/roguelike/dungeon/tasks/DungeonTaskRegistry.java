/*
 * Holds the tasks of each dungeon stage, in the order they run.
 */
package solrodor.roguelike.dungeon.tasks;

import solrodor.roguelike.dungeon.DungeonStage;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class DungeonTaskRegistry {
    /**
     * Created eagerly when the class loads, so every caller shares this one map.
     */
    private static final DungeonTaskRegistry INSTANCE = new DungeonTaskRegistry();

    /**
     * Each of the six stages maps to exactly one task, and the lists are immutable.
     */
    private final Map<DungeonStage, List<IDungeonTask>> tasks = new EnumMap<>(DungeonStage.class);

    private DungeonTaskRegistry() {
        tasks.put(DungeonStage.LAYOUT, List.of(new LayoutTask()));
        tasks.put(DungeonStage.ROOMS, List.of(new RoomsTask()));
        tasks.put(DungeonStage.TUNNELS, List.of(new BuildTask(DungeonStage.TUNNELS)));
        tasks.put(DungeonStage.LINKS, List.of(new BuildTask(DungeonStage.LINKS)));
        tasks.put(DungeonStage.FILTERS, List.of(new BuildTask(DungeonStage.FILTERS)));
        tasks.put(DungeonStage.LOOT, List.of(new LootTask()));
    }

    public static DungeonTaskRegistry getInstance() {
        return INSTANCE;
    }

    public Iterable<IDungeonTask> getTasks(DungeonStage stage) {
        // Returns the stage's tasks in list order, or an empty list for a stage with none, so
        // callers can loop without a null check.
        return tasks.getOrDefault(stage, List.of());
    }
}
