/*
 * One roguelike dungeon: the editor it is built through, its origin and its levels. The origin is
 * set by the job that builds the dungeon. The static helpers decide whether a grid chunk gets a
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
    // Height of the top level's floor, and the height each level spans below it.
    private static final int TOP_LEVEL_Y = 50;
    private static final int LEVEL_HEIGHT = 10;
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

    // 0 at or above the top level's floor, then one more per LEVEL_HEIGHT blocks further down.
    public static int getLevel(int y) {
        return Math.max(0, Math.floorDiv(TOP_LEVEL_Y - y + LEVEL_HEIGHT - 1, LEVEL_HEIGHT));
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
