/*
 * Paints blocks into the world through a WorldEditor. The two-argument stroke fills air and
 * replaces solid blocks alike.
 */
package solrodor.roguelike.worldgen;

public interface BlockBrush {
    boolean stroke(WorldEditor editor, Coord coord, boolean fillAir, boolean replaceSolid);

    default boolean stroke(WorldEditor editor, Coord coord) {
        return stroke(editor, coord, true, true);
    }
}
