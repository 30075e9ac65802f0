/*
 * Stand-in replacement for the pack's sibling structure-authority mod: box helpers. pad grows a
 * box by n on X and Z only; every caller turns the padded box into chunk columns, and the volumes
 * it pads span the level's full height already.
 */
package hu.belnevik.structureauthority;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class Volumes {
    private Volumes() {
    }

    public static BoundingBox pad(BoundingBox box, int n) {
        return new BoundingBox(box.minX() - n, box.minY(), box.minZ() - n, box.maxX() + n, box.maxY(), box.maxZ() + n);
    }

    /** The smallest box holding every position, or null for none. */
    public static BoundingBox bounds(Iterable<BlockPos> positions) {
        BoundingBox box = null;
        for (BlockPos pos : positions) {
            box = box == null ? new BoundingBox(pos) : new BoundingBox(Math.min(box.minX(), pos.getX()), Math.min(box.minY(), pos.getY()),
                    Math.min(box.minZ(), pos.getZ()), Math.max(box.maxX(), pos.getX()), Math.max(box.maxY(), pos.getY()), Math.max(box.maxZ(), pos.getZ()));
        }
        return box;
    }
}
