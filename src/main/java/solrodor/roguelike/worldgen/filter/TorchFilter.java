/*
 * Lights a room: a torch on each of its four walls, three blocks above the floor in a corner so it
 * stays clear of the doorways, each left out with a chance that grows with the room's depth.
 */
package solrodor.roguelike.worldgen.filter;

import com.github.fnar.minecraft.block.decorative.TorchBlock;

import solrodor.roguelike.dungeon.Dungeon;
import solrodor.roguelike.dungeon.Layout;
import solrodor.roguelike.theme.Theme;
import solrodor.roguelike.worldgen.Bounded;
import solrodor.roguelike.worldgen.Coord;
import solrodor.roguelike.worldgen.WorldEditor;

import java.util.Random;

public class TorchFilter implements IFilter {
    @Override
    public void apply(WorldEditor editor, Theme theme, Bounded bounds) {
        Coord start = bounds.getStart();
        Coord end = bounds.getEnd();
        Random rand = new Random(editor.getSeed(start));
        int depth = Dungeon.getLevel(start.getY());
        // x, z of the corner cell inside the walls, then the way to the wall the torch hangs on.
        int[][] spots = {
                {start.getX() + 1, end.getZ() - 1, -1, 0}, {end.getX() - 1, start.getZ() + 1, 1, 0},
                {start.getX() + 1, start.getZ() + 1, 0, -1}, {end.getX() - 1, end.getZ() - 1, 0, 1}};
        for (int[] spot : spots) {
            if (rand.nextInt(6) >= depth) {
                editor.setBlock(new Coord(spot[0], start.getY() + 3, spot[1]),
                        TorchBlock.torch().setFacing(Layout.facing(spot[2], spot[3])), true, true);
            }
        }
    }
}
