/*
 * A rule of the durable reservation store as it is read back from disk: a stored list with a
 * repeated id does not load.
 */
package hu.belnevik.fnar.forge;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.TagParser;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;

class ReservationRulesTest {
    private static final String ENTRY = "{id:'00000000-0000-0000-0000-00000000000%s',dimension:'minecraft:overworld',"
            + "box:[I;0,10,0,63,60,63],complete:%s}";

    private static NativeReservations.Store store(String... entries) throws Exception {
        CompoundTag tag = TagParser.parseCompoundFully("{reservations:[" + String.join(",", entries) + "]}");
        return NativeReservations.Store.CODEC.parse(NbtOps.INSTANCE, tag).getOrThrow();
    }

    @Test
    void repeatedIdsDoNotLoad() {
        assertThrows(RuntimeException.class, () -> store(ENTRY.formatted(2, "0b"), ENTRY.formatted(2, "1b")));
    }
}
