/*
 * Stand-in replacement for the pack's sibling abyssal mod: a set of block writes applied all or
 * nothing. apply writes nothing and returns false when the box of the writes meets a structure or
 * reservation according to NativeShoggothStructureGuard; otherwise it writes them in order.
 */
package hu.belnevik.abyssal.forge;

import java.util.LinkedHashMap;
import java.util.Map;

import hu.belnevik.structureauthority.StructureAuthority;
import hu.belnevik.structureauthority.Volumes;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class NativeShoggothWritePlan {
    private final Map<BlockPos, BlockState> writes = new LinkedHashMap<>();

    public void put(BlockPos pos, BlockState state) {
        writes.put(pos, state);
    }

    public boolean apply(ServerLevel level) {
        BoundingBox box = Volumes.bounds(writes.keySet());
        if (box == null) return true;
        if (NativeShoggothStructureGuard.conflicts(level, box)) return false;
        StructureAuthority.write(level, writes);
        return true;
    }
}
