/*
 * A mutable block position in the roguelike coordinate system. copy gives an independent
 * position; setY and down change this one in place, so a cursor can walk down a column.
 */
package solrodor.roguelike.worldgen;

public class Coord {
    private int x;
    private int y;
    private int z;

    public Coord(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Coord copy() {
        return new Coord(x, y, z);
    }

    public Coord setY(int y) {
        this.y = y;
        return this;
    }

    public Coord down() {
        y--;
        return this;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
