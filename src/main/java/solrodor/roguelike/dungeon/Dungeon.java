/*
 * One roguelike dungeon: the editor it is built through, its origin and its levels. The origin is
 * set by the job that builds the dungeon, at the top level's floor (y 50); each further level lies
 * LEVEL_HEIGHT blocks below the one above. The static helpers decide whether a grid chunk gets a
 * dungeon and which level a height belongs to.
 */
package solrodor.roguelike.dungeon;

import solrodor.roguelike.config.RogueConfig;
import solrodor.roguelike.worldgen.Coord;
import solrodor.roguelike.worldgen.WorldEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Dungeon {
    public static final int TOP_LEVEL_Y = 50;
    public static final int LEVEL_HEIGHT = 10;
    // Share of the chunks on the configured grid that get a dungeon.
    private static final double SPAWN_CHANCE = 0.5;

    private final WorldEditor editor;
    private final List<DungeonLevel> levels = new ArrayList<>();
    private Coord origin;

    public Dungeon(WorldEditor editor) {
        this.editor = editor;
    }

    public List<DungeonLevel> getLevels() {
        return levels;
    }

    public Coord getOrigin() {
        return origin.copy();
    }

    // A level spans LEVEL_HEIGHT blocks from its floor up: 50..59 is level 0, 40..49 level 1, and
    // so on; heights above the top level count as 0 and those below level 4 as 4.
    public static int getLevel(int y) {
        return Math.clamp(Math.floorDiv(TOP_LEVEL_Y + LEVEL_HEIGHT - 1 - y, LEVEL_HEIGHT), 0, 4);
    }

    // Spawning must be enabled, the chunk must lie on the configured frequency grid, and a roll
    // seeded from the world seed and the chunk must fall under SPAWN_CHANCE.
    public static boolean isDungeonChunk(WorldEditor editor, int chunkX, int chunkZ) {
        int frequency = Math.max(1, RogueConfig.DUNGEONS_SPAWN_FREQUENCY.getInt());
        if (!RogueConfig.DUNGEONS_SPAWN_ENABLED.getBoolean() || chunkX % frequency != 0 || chunkZ % frequency != 0) {
            return false;
        }
        Random random = new Random(editor.getSeed(new Coord(chunkX * 16, 0, chunkZ * 16)));
        return random.nextDouble() < SPAWN_CHANCE;
    }
}
