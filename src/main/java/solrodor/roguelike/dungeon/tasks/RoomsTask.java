/*
 * Builds the rooms of every level in its theme. Each room that no stair passes may get a spawner
 * of one of the level's mobs in its middle and a chest in a corner, which is registered with the
 * treasure manager for the loot stage; the first such room of a level always gets the spawner and
 * the last one the chest.
 */
package solrodor.roguelike.dungeon.tasks;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.spawner.MobType;

import solrodor.roguelike.dungeon.Dungeon;
import solrodor.roguelike.dungeon.DungeonLevel;
import solrodor.roguelike.dungeon.Layout;
import solrodor.roguelike.dungeon.settings.DungeonSettings;
import solrodor.roguelike.treasure.TreasureChest;
import solrodor.roguelike.worldgen.Coord;
import solrodor.roguelike.worldgen.WorldEditor;

import java.util.List;
import java.util.Random;

public class RoomsTask implements IDungeonTask {
    @Override
    public void execute(WorldEditor editor, Dungeon dungeon, DungeonSettings settings) {
        Random rand = new Random(editor.getSeed(dungeon.getOrigin()) + 1);
        for (DungeonLevel level : dungeon.getLevels()) {
            for (Layout.Room room : level.getLayout().getNodes()) {
                room.build(editor, level.getSettings().theme(), rand);
            }
            List<MobType> mobs = level.getSettings().mobs();
            List<Layout.Room> plain = level.getLayout().plainRooms();
            for (Layout.Room room : plain) {
                if (room == plain.getFirst() || rand.nextInt(2) == 0) {
                    editor.generateSpawner(mobs.get(rand.nextInt(mobs.size())).asSpawner(),
                            new Coord(room.x(), room.y() + 1, room.z()));
                }
                if (room == plain.getLast() || rand.nextInt(3) == 0) {
                    // In the corner towards -x and -z, opening towards +x.
                    Coord corner = new Coord(room.x() - room.r(), room.y() + 1, room.z() - room.r());
                    if (editor.setBlock(corner, BlockType.CHEST.getBrush().setFacing(Layout.facing(1, 0)), true, true)) {
                        editor.getTreasureManager().add(new TreasureChest(corner, editor));
                    }
                }
            }
        }
    }
}
