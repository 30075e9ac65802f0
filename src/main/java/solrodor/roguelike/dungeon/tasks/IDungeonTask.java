/*
 * One step of building a dungeon, run in the stage it is registered for.
 */
package solrodor.roguelike.dungeon.tasks;

import solrodor.roguelike.dungeon.Dungeon;
import solrodor.roguelike.dungeon.settings.DungeonSettings;
import solrodor.roguelike.worldgen.WorldEditor;

public interface IDungeonTask {
    void execute(WorldEditor editor, Dungeon dungeon, DungeonSettings settings);
}
