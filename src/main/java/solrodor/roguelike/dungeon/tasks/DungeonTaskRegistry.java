/*
 * Holds the tasks of each dungeon stage, in the order they run. No task is registered yet, so
 * every stage runs none.
 */
package solrodor.roguelike.dungeon.tasks;

import solrodor.roguelike.dungeon.DungeonStage;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class DungeonTaskRegistry {
    private static final DungeonTaskRegistry INSTANCE = new DungeonTaskRegistry();

    private final Map<DungeonStage, List<IDungeonTask>> tasks = new EnumMap<>(DungeonStage.class);

    public static DungeonTaskRegistry getInstance() {
        return INSTANCE;
    }

    public Iterable<IDungeonTask> getTasks(DungeonStage stage) {
        return tasks.getOrDefault(stage, List.of());
    }
}
