/*
 * The six directions of the roguelike coordinate system. CARDINAL lists the four horizontal ones.
 */
package solrodor.roguelike.worldgen;

import java.util.List;

public enum Direction {
    NORTH, SOUTH, EAST, WEST, UP, DOWN;

    public static final List<Direction> CARDINAL = List.of(NORTH, EAST, SOUTH, WEST);

    public boolean isCardinal() {
        return this != UP && this != DOWN;
    }
}
