/* Stand-in for Minecraft's IntegerProperty (Minecraft 26.1): the integers min..max. */
package net.minecraft.world.level.block.state.properties;

import java.util.stream.IntStream;

public final class IntegerProperty extends Property<Integer> {
    /**
     * Unlike Minecraft, this accepts a negative min or a max not above min.
     */
    private IntegerProperty(String name, int min, int max) {
        super(name, IntStream.rangeClosed(min, max).boxed().toList());
    }

    public static IntegerProperty create(String name, int min, int max) {
        return intern("int:" + name + ":" + min + ":" + max, () -> new IntegerProperty(name, min, max));
    }
}
