/*
 * Builds one kind of planned part on every level in the level's theme: the tunnels, the stair
 * shafts (LINKS) or the decoration of the rooms through the filters (FILTERS).
 */
package solrodor.roguelike.dungeon.tasks;

import solrodor.roguelike.dungeon.Dungeon;
import solrodor.roguelike.dungeon.DungeonLevel;
import solrodor.roguelike.dungeon.DungeonStage;
import solrodor.roguelike.dungeon.Layout;
import solrodor.roguelike.dungeon.settings.DungeonSettings;
import solrodor.roguelike.theme.Theme;
import solrodor.roguelike.worldgen.WorldEditor;
import solrodor.roguelike.worldgen.filter.IFilter;
import solrodor.roguelike.worldgen.filter.TorchFilter;

import java.util.List;
import java.util.Random;

/**
 * Each instance builds only for the stage it was made with. The registry makes one for each of
 * TUNNELS, LINKS and FILTERS, and any other stage reaches the throwing default branch.
 */
public class BuildTask implements IDungeonTask {
    /**
     * Every room on every level goes through each filter in this list, in list order, including
     * the entry room and the rooms that shafts pass.
     */
    private static final List<IFilter> ROOM_FILTERS = List.of(new TorchFilter());
    private final DungeonStage stage;

    public BuildTask(DungeonStage stage) {
        this.stage = stage;
    }

    @Override
    public void execute(WorldEditor editor, Dungeon dungeon, DungeonSettings settings) {
        // Adding the stage ordinal (2, 3 or 4) gives each stage its own sequence from the same
        // site seed. One Random runs through all levels, so the wall blocks drawn on a lower level
        // depend on how many draws the levels above made.
        Random rand = new Random(editor.getSeed(dungeon.getOrigin()) + stage.ordinal());
        for (DungeonLevel level : dungeon.getLevels()) {
            Theme theme = level.getSettings().theme();
            Layout layout = level.getLayout();
            switch (stage) {
                case TUNNELS -> layout.getTunnels().forEach(tunnel -> tunnel.build(editor, theme, rand));
                case LINKS -> layout.getShafts().forEach(shaft -> shaft.build(editor, theme, rand));
                case FILTERS -> layout.getNodes().forEach(room -> ROOM_FILTERS.forEach(filter -> filter.apply(editor, theme, room)));
                default -> throw new IllegalStateException("No build step for " + stage);
            }
        }
    }
}
