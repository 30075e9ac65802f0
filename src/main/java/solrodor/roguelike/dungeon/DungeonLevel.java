/*
 * One level of a dungeon, made from its level settings. Its layout is planned by the layout task
 * and built by the later stages.
 */
package solrodor.roguelike.dungeon;

import solrodor.roguelike.dungeon.settings.DungeonSettings;

public class DungeonLevel {
    private final DungeonSettings.LevelSettings settings;
    private final Layout layout = new Layout();

    public DungeonLevel(DungeonSettings.LevelSettings settings) {
        this.settings = settings;
    }

    public DungeonSettings.LevelSettings getSettings() {
        return settings;
    }

    public Layout getLayout() {
        return layout;
    }
}
