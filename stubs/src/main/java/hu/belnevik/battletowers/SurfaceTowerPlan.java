/*
 * Stand-in replacement for the pack's sibling battle-towers mod: a tower planned as ordered block
 * writes on a level's surface. commit asks the structure authority about the box of all writes and
 * throws before the first write when it refuses (structure or reservation), else writes in order.
 */
package hu.belnevik.battletowers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import hu.belnevik.structureauthority.StructureAuthority;
import hu.belnevik.structureauthority.Volumes;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class SurfaceTowerPlan {
    public final Random rand;
    private final ServerLevel level;
    private final int surfaceY;
    private final Map<BlockPos, BlockState> writes = new LinkedHashMap<>();

    public SurfaceTowerPlan(ServerLevel level, long seed, int surfaceY) {
        this.level = level;
        this.rand = new Random(seed);
        this.surfaceY = surfaceY;
    }

    public int surfaceY() {
        return surfaceY;
    }

    public void put(BlockPos pos, BlockState state) {
        writes.put(pos, state);
    }

    public Map<BlockPos, BlockState> writes() {
        return Collections.unmodifiableMap(writes);
    }

    public void commit() {
        BoundingBox box = Volumes.bounds(writes.keySet());
        if (box == null) return;
        if (StructureAuthority.conflicts(level, box)) throw new IllegalStateException("Structure authority refused the tower at " + box);
        StructureAuthority.write(level, writes);
    }
}
