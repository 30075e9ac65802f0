/*
 * The plan of one dungeon level: its rooms (the layout's nodes; the first is the room the level is
 * entered by), the straight tunnels joining them, and the spiral stair shafts that leave the level
 * downward (on the top level also the entrance from the surface). plan only computes; the build
 * methods write the planned blocks through the editor, each block once.
 */
package solrodor.roguelike.dungeon;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.SingleBlockBrush;

import solrodor.roguelike.theme.Theme;
import solrodor.roguelike.worldgen.Bounded;
import solrodor.roguelike.worldgen.Coord;
import solrodor.roguelike.worldgen.Direction;
import solrodor.roguelike.worldgen.WorldEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Layout {
    // Room centres stay within this many blocks of the dungeon origin on either axis.
    private static final int REACH = 40;
    private static final int[][] STEPS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
    // The eight cells around a shaft's pillar in walking order; step i stands one block below step i-1.
    private static final int[][] RING = {{-1, -1}, {0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}};
    private static final SingleBlockBrush AIR = BlockType.AIR.getBrush();

    private final List<Room> nodes = new ArrayList<>();
    private final List<Tunnel> tunnels = new ArrayList<>();
    private final List<Shaft> shafts = new ArrayList<>();

    public List<Room> getNodes() {
        return nodes;
    }

    public List<Tunnel> getTunnels() {
        return tunnels;
    }

    public List<Shaft> getShafts() {
        return shafts;
    }

    public List<Bounded> getBoundingBoxes() {
        List<Bounded> boxes = new ArrayList<>(nodes);
        boxes.addAll(tunnels);
        boxes.addAll(shafts);
        return boxes;
    }

    // Grows a tree from the entry room at (x, y, z): each try puts a room 11 to 18 blocks from a
    // random planned room in a cardinal direction, joined to it by a tunnel, unless the room or the
    // tunnel would overlap what is planned already.
    public void plan(Random rand, Coord origin, int x, int y, int z, int rooms) {
        nodes.add(new Room(x, y, z, 3));
        for (int tries = 0; tries < 400 && nodes.size() < Math.max(2, rooms); tries++) {
            Room from = nodes.get(rand.nextInt(nodes.size()));
            int[] step = STEPS[rand.nextInt(STEPS.length)];
            int distance = 11 + rand.nextInt(8);
            Room to = new Room(from.x + step[0] * distance, y, from.z + step[1] * distance, 2 + rand.nextInt(2));
            Tunnel tunnel = new Tunnel(from, to);
            if (Math.abs(to.x - origin.getX()) <= REACH && Math.abs(to.z - origin.getZ()) <= REACH
                    && free(to, 1, null) && free(tunnel, 0, from)) {
                nodes.add(to);
                tunnels.add(tunnel);
            }
        }
        if (nodes.size() < 2) throw new IllegalStateException("No room fits beside the level entry at " + y);
    }

    private boolean free(Bounded box, int margin, Room joined) {
        for (Bounded other : getBoundingBoxes()) {
            if (other != joined && overlap(box, other, margin)) return false;
        }
        return true;
    }

    private static boolean overlap(Bounded a, Bounded b, int margin) {
        return a.getStart().getX() - margin <= b.getEnd().getX() && b.getStart().getX() <= a.getEnd().getX() + margin
                && a.getStart().getZ() - margin <= b.getEnd().getZ() && b.getStart().getZ() <= a.getEnd().getZ() + margin
                && a.getStart().getY() - margin <= b.getEnd().getY() && b.getStart().getY() <= a.getEnd().getY() + margin;
    }

    // The room farthest from the entry; the stairs to the next level go down from it.
    public Room exit() {
        Room entry = nodes.get(0);
        Room best = nodes.get(1);
        for (Room room : nodes) {
            if (room.distance(entry) > best.distance(entry)) best = room;
        }
        return best;
    }

    // Rooms other than the entry that no shaft of this level passes: these get spawners and chests.
    public List<Room> plainRooms() {
        return nodes.stream().skip(1)
                .filter(room -> shafts.stream().noneMatch(shaft -> shaft.x == room.x && shaft.z == room.z))
                .toList();
    }

    // The brush facing that points along (dx, dz). The native mapper mirrors facings (NORTH becomes
    // native south), so NORTH points to +z and EAST to -x.
    public static Direction facing(int dx, int dz) {
        return dx > 0 ? Direction.WEST : dx < 0 ? Direction.EAST : dz > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    interface Paint {
        SingleBlockBrush at(int x, int y, int z);
    }

    // Strokes every block of the box that the paint gives a brush for.
    private static void paint(WorldEditor editor, Bounded box, Paint paint) {
        Coord start = box.getStart();
        Coord end = box.getEnd();
        for (int x = start.getX(); x <= end.getX(); x++) {
            for (int z = start.getZ(); z <= end.getZ(); z++) {
                for (int y = start.getY(); y <= end.getY(); y++) {
                    SingleBlockBrush brush = paint.at(x, y, z);
                    if (brush != null) editor.setBlock(new Coord(x, y, z), brush, true, true);
                }
            }
        }
    }

    // A room of (2r+1)² free blocks, four high, in a shell of floor, walls and ceiling; y is the floor.
    public record Room(int x, int y, int z, int r) implements Bounded {
        public Coord getStart() {
            return new Coord(x - r - 1, y, z - r - 1);
        }

        public Coord getEnd() {
            return new Coord(x + r + 1, y + 5, z + r + 1);
        }

        int distance(Room other) {
            return Math.abs(x - other.x) + Math.abs(z - other.z);
        }

        public void build(WorldEditor editor, Theme theme, Random rand) {
            paint(editor, this, (px, py, pz) -> py == y ? theme.floor()
                    : py == y + 5 || Math.abs(px - x) > r || Math.abs(pz - z) > r ? theme.wall(rand) : AIR);
        }
    }

    // A straight tunnel, three wide and three high in its shell, from wall to wall of two rooms in
    // line; in the two wall planes only the doorway is opened.
    public record Tunnel(Room from, Room to) implements Bounded {
        private int[] span() {
            int dx = Integer.signum(to.x - from.x);
            int dz = Integer.signum(to.z - from.z);
            int ax = from.x + dx * (from.r + 1), az = from.z + dz * (from.r + 1);
            int bx = to.x - dx * (to.r + 1), bz = to.z - dz * (to.r + 1);
            return new int[]{Math.min(ax, bx) - 2 * Math.abs(dz), Math.min(az, bz) - 2 * Math.abs(dx),
                    Math.max(ax, bx) + 2 * Math.abs(dz), Math.max(az, bz) + 2 * Math.abs(dx)};
        }

        public Coord getStart() {
            int[] span = span();
            return new Coord(span[0], from.y, span[1]);
        }

        public Coord getEnd() {
            int[] span = span();
            return new Coord(span[2], from.y + 4, span[3]);
        }

        public void build(WorldEditor editor, Theme theme, Random rand) {
            boolean alongX = from.z == to.z;
            int[] span = span();
            paint(editor, this, (px, py, pz) -> {
                int along = alongX ? px : pz;
                int side = Math.abs(alongX ? pz - from.z : px - from.x);
                int h = py - from.y;
                boolean inside = side < 2 && h > 0 && h < 4;
                if (along == (alongX ? span[0] : span[1]) || along == (alongX ? span[2] : span[3])) {
                    return inside ? AIR : null;
                }
                return inside ? AIR : h == 0 ? theme.floor() : theme.wall(rand);
            });
        }
    }

    // A 3×3 spiral stair round a pillar at (x, z), from the walking floor at top down to the floor at
    // bottom, walled where it runs through rock between the lower room's ceiling and top.
    public record Shaft(int x, int z, int bottom, int top) implements Bounded {
        public Coord getStart() {
            return new Coord(x - 2, bottom, z - 2);
        }

        public Coord getEnd() {
            return new Coord(x + 2, top + 2, z + 2);
        }

        public void build(WorldEditor editor, Theme theme, Random rand) {
            paint(editor, this, (px, py, pz) -> {
                int dx = px - x, dz = pz - z;
                if (Math.max(Math.abs(dx), Math.abs(dz)) == 2) {
                    return py >= bottom + 5 && py < top ? theme.wall(rand) : null;
                }
                if (py <= bottom) return null;
                if (dx == 0 && dz == 0) return py <= top ? theme.pillar() : AIR;
                int step = top - 1 - py;
                if (step < 0 || RING[step % RING.length][0] != dx || RING[step % RING.length][1] != dz) return AIR;
                // A stair faces the way up, from the next lower step towards this one.
                int[] lower = RING[(step + 1) % RING.length];
                return theme.stair().setFacing(facing(dx - lower[0], dz - lower[1]));
            });
        }
    }
}
