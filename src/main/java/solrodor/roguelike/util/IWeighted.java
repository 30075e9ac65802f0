/*
 * An entry of a WeightedRandomizer: its relative weight, and a draw of its value from a Random.
 */
package solrodor.roguelike.util;

import java.util.Random;

public interface IWeighted<T> {
    int getWeight();

    T get(Random rand);
}
