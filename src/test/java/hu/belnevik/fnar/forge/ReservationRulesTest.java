/*
 * Rules of the durable reservation store as it is read back from disk: boxes conflict within one
 * dimension only, touching bounds included, and a stored list with a repeated id does not load.
 */
package hu.belnevik.fnar.forge;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReservationRulesTest {
    private static final String ENTRY = "{id:'00000000-0000-0000-0000-00000000000%s',dimension:'minecraft:overworld',"
            + "box:[I;0,10,0,63,60,63],complete:%s}";

    private static NativeReservations.Store store(String... entries) throws Exception {
        CompoundTag tag = TagParser.parseCompoundFully("{reservations:[" + String.join(",", entries) + "]}");
        return NativeReservations.Store.CODEC.parse(NbtOps.INSTANCE, tag).getOrThrow();
    }

    @Test
    void storedBoxesConflictInTheirOwnDimensionOnly() throws Exception {
        NativeReservations.Store store = store(ENTRY.formatted(1, "1b"));
        Identifier overworld = Identifier.parse("minecraft:overworld");
        assertTrue(store.conflicts(overworld, new BoundingBox(63, 60, 63, 80, 70, 80)));
        assertFalse(store.conflicts(overworld, new BoundingBox(64, 10, 0, 80, 60, 63)));
        assertFalse(store.conflicts(overworld, new BoundingBox(0, 61, 0, 63, 90, 63)));
        assertFalse(store.conflicts(Identifier.parse("minecraft:the_end"), new BoundingBox(0, 10, 0, 63, 60, 63)));
    }

    @Test
    void repeatedIdsDoNotLoad() {
        assertThrows(RuntimeException.class, () -> store(ENTRY.formatted(2, "0b"), ENTRY.formatted(2, "1b")));
    }
}
