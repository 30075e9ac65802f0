/*
 * Picks one of its entries with probability proportional to the entry's weight, then lets that
 * entry draw its value. Entries with a weight of zero or less are never picked; an empty
 * randomizer gives null. All randomness comes from the caller's Random.
 */
package solrodor.roguelike.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WeightedRandomizer<T> {
    private final List<IWeighted<T>> entries = new ArrayList<>();
    private int total;

    public void add(IWeighted<T> entry) {
        entries.add(entry);
        total += Math.max(0, entry.getWeight());
    }

    public T get(Random rand) {
        if (total <= 0) {
            return null;
        }
        int roll = rand.nextInt(total);
        for (IWeighted<T> entry : entries) {
            roll -= Math.max(0, entry.getWeight());
            if (roll < 0) {
                return entry.get(rand);
            }
        }
        throw new IllegalStateException("Weights changed while drawing");
    }
}
