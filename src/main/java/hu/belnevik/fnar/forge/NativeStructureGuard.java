/*
 * Checks a structure box against the shared structure authority after padding it by 8, so
 * structures close to the box also count as conflicts.
 */
package hu.belnevik.fnar.forge;

import hu.belnevik.structureauthority.StructureAuthority;
import hu.belnevik.structureauthority.Volumes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class NativeStructureGuard {

    public static boolean existingConflict(ServerLevel level, BoundingBox box) {
        return StructureAuthority.existingConflict(level, Volumes.pad(box, 8));
    }

    /**
     * Besides the check done by existingConflict, this also checks reservations in the generator
     * state for this dimension, and it reports a conflict if either check finds one.
     */
    public static boolean conflicts(ServerLevel level, BoundingBox box) {
        BoundingBox padded = Volumes.pad(box, 8);
        return StructureAuthority.reservationConflict(level.getChunkSource().getGeneratorState(), level.dimension().identifier(), padded)
                || StructureAuthority.conflicts(level, padded);
    }

    private NativeStructureGuard() {}
}
