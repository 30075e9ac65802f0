/* Stand-in for Minecraft's BooleanProperty (Minecraft 26.1): values true, false in the game's order. */
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name, List.of(true, false));
    }

    public static BooleanProperty create(String name) {
        return intern("bool:" + name, () -> new BooleanProperty(name));
    }
}
