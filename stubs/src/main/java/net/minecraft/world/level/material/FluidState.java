/*
 * Stand-in for Minecraft's FluidState (Minecraft 26.1). A fluid is in the fluid tag of its own name
 * (minecraft:water, minecraft:lava).
 */
package net.minecraft.world.level.material;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) {
        this.type = type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    public boolean is(TagKey<Fluid> tag) {
        return !isEmpty() && tag.location().equals(Identifier.withDefaultNamespace(type.name()));
    }

    @Override
    public String toString() {
        return "FluidState{" + type + "}";
    }
}
