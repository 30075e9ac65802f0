/*
 * Plans every level without touching the world: the top level is entered straight below the
 * surface column of the origin, and each lower level where the stairs from the level above come
 * down, in the room of that level farthest from its entry.
 */
package solrodor.roguelike.dungeon.tasks;

import solrodor.roguelike.dungeon.Dungeon;
import solrodor.roguelike.dungeon.DungeonLevel;
import solrodor.roguelike.dungeon.Layout;
import solrodor.roguelike.dungeon.settings.DungeonSettings;
import solrodor.roguelike.worldgen.Coord;
import solrodor.roguelike.worldgen.WorldEditor;

import java.util.List;
import java.util.Random;

public class LayoutTask implements IDungeonTask {
    @Override
    public void execute(WorldEditor editor, Dungeon dungeon, DungeonSettings settings) {
        Coord origin = dungeon.getOrigin();
        Random rand = new Random(editor.getSeed(origin));
        List<DungeonLevel> levels = dungeon.getLevels();
        int x = origin.getX();
        int z = origin.getZ();
        for (int depth = 0; depth < levels.size(); depth++) {
            Layout layout = levels.get(depth).getLayout();
            int y = origin.getY() - depth * Dungeon.LEVEL_HEIGHT;
            layout.plan(rand, origin, x, y, z, levels.get(depth).getSettings().rooms());
            if (depth == 0) {
                // The entrance starts at the surface ground, at least above the entry room's ceiling.
                int ground = Math.max(editor.getSurfaceGroundY(origin), y + 6);
                layout.getShafts().add(new Layout.Shaft(x, z, y, ground));
            }
            if (depth + 1 < levels.size()) {
                Layout.Room exit = layout.exit();
                layout.getShafts().add(new Layout.Shaft(exit.x(), exit.z(), y - Dungeon.LEVEL_HEIGHT, y));
                x = exit.x();
                z = exit.z();
            }
        }
    }
}
