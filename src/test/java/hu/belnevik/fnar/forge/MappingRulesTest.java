/*
 * Rules of the legacy block-state mapping that the block suite leaves aside: JSON states with a
 * bare name and explicit properties, metadata on blocks without a legacy id, and forced
 * persistence.
 */
package hu.belnevik.fnar.forge;

import com.google.gson.JsonParser;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Checks NativeLegacyStates through its two entry points: parse for JSON state objects, and legacy
 * for a block name plus a metadata value. The tests compare the resulting BlockStates, or their
 * strings, against expected ones.
 */
class MappingRulesTest {
    private static BlockState json(String text) {
        return NativeLegacyStates.parse(JsonParser.parseString(text));
    }

    @Test
    void jsonStatesTakeTheDefaultNamespaceAndOnlyExistingProperties() {
        // Properties left unnamed keep the block's default values, here shape straight and
        // waterlogged false.
        assertEquals("Block{minecraft:cherry_stairs}[facing=east,half=top,shape=straight,waterlogged=false]",
                json("{name:'cherry_stairs',properties:{facing:'east',half:'top'}}").toString());
        // A property the block lacks, or a value the property does not allow, is rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> json("{name:'stone',properties:{facing:'east'}}"));
        assertThrows(IllegalArgumentException.class, () -> json("{name:'oak_stairs',properties:{facing:'up'}}"));
    }

    @Test
    void blocksWithoutLegacyIdOnlyTakeMetadataZero() {
        assertEquals(json("{name:'minecraft:cherry_planks'}"), NativeLegacyStates.legacy("minecraft:cherry_planks", 0));
        assertThrows(IllegalArgumentException.class, () -> NativeLegacyStates.legacy("minecraft:cherry_planks", 1));
    }

    @Test
    void leavesAreAlwaysPersistent() {
        // The regex keeps only the persistent value from the state string, and both the legacy
        // path and an explicit persistent false come out true.
        assertEquals("true", NativeLegacyStates.legacy("minecraft:leaves", 0).toString()
                .replaceAll(".*persistent=(\\w+).*", "$1"));
        assertEquals("true", json("{name:'birch_leaves',properties:{persistent:'false'}}").toString()
                .replaceAll(".*persistent=(\\w+).*", "$1"));
    }
}
