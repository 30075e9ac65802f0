/*
 * Fills every registered chest with a few stacks from the dungeon loot of its depth, in random
 * slots. The first chest also gets the starter book.
 */
package solrodor.roguelike.dungeon.tasks;

import com.github.fnar.minecraft.item.RldItemStack;

import solrodor.roguelike.dungeon.Dungeon;
import solrodor.roguelike.dungeon.settings.DungeonSettings;
import solrodor.roguelike.treasure.TreasureChest;
import solrodor.roguelike.treasure.loot.books.BookStarter;
import solrodor.roguelike.treasure.loot.provider.DungeonLoot;
import solrodor.roguelike.worldgen.Coord;
import solrodor.roguelike.worldgen.WorldEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.stream.IntStream;

public class LootTask implements IDungeonTask {
    @Override
    public void execute(WorldEditor editor, Dungeon dungeon, DungeonSettings settings) {
        // The offset 9 keeps this sequence apart from the other stages' Randoms derived from the
        // same origin seed.
        Random rand = new Random(editor.getSeed(dungeon.getOrigin()) + 9);
        // The filter keeps every registered chest, in the order the rooms stage added them.
        List<TreasureChest> chests = editor.getTreasureManager().findChests(chest -> true);
        for (TreasureChest chest : chests) {
            Coord at = chest.getCoord();
            DungeonLoot loot = new DungeonLoot(1, Dungeon.getLevel(at.getY()));
            // Shuffling all slot indices and taking a prefix puts each stack in a different slot.
            List<Integer> slots = new ArrayList<>(IntStream.range(0, editor.getCapacity(chest)).boxed().toList());
            Collections.shuffle(slots, rand);
            // Three to six stacks, capped by capacity. With 27 slots and a draw of 2, the first
            // five shuffled slots are filled; a chest with zero slots gets nothing.
            int stacks = Math.min(slots.size(), 3 + rand.nextInt(4));
            for (int index = 0; index < stacks; index++) {
                // The first stack of the first chest is the starter book in place of a loot item,
                // so that chest gets one loot item fewer.
                RldItemStack stack = index == 0 && chest == chests.getFirst()
                        ? new RldItemStack(new BookStarter(), 1) : loot.getLootItem(rand);
                editor.setItem(at, slots.get(index), stack);
            }
        }
    }
}
