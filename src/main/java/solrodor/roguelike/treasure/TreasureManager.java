/*
 * Keeps the treasure chests registered while a dungeon is built, in registration order, and the
 * Random their loot is drawn with.
 */
package solrodor.roguelike.treasure;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

public class TreasureManager {
    private final Random random;
    private final List<TreasureChest> chests = new ArrayList<>();

    public TreasureManager(Random random) {
        this.random = random;
    }

    public synchronized void add(TreasureChest chest) {
        chests.add(chest);
    }

    public synchronized List<TreasureChest> findChests(Predicate<TreasureChest> filter) {
        return chests.stream().filter(filter).toList();
    }
}
