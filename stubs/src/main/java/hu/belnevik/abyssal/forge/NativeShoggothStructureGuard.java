/*
 * Stand-in replacement for the pack's sibling abyssal mod: its structure guard, which asks the
 * structure authority whether a box meets a structure (generated or predicted) or a reservation.
 */
package hu.belnevik.abyssal.forge;

import hu.belnevik.structureauthority.StructureAuthority;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class NativeShoggothStructureGuard {
    private NativeShoggothStructureGuard() {
    }

    public static boolean conflicts(ServerLevel level, BoundingBox box) {
        return StructureAuthority.conflicts(level, box);
    }
}
