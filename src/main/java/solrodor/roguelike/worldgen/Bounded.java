/*
 * Something that occupies a box of the world, given by its lowest and highest corners.
 */
package solrodor.roguelike.worldgen;

public interface Bounded {
    Coord getStart();

    Coord getEnd();
}
