/*
 * Stand-in for Minecraft's EnumProperty (Minecraft 26.1). The game's values are enums; here they are
 * the serialized names themselves (e.g. "north", "top"), in minecraft-data's order.
 */
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class EnumProperty extends Property<String> {
    private EnumProperty(String name, List<String> values) {
        super(name, values);
    }

    public static EnumProperty create(String name, List<String> values) {
        return intern("enum:" + name + ":" + values, () -> new EnumProperty(name, values));
    }
}
