/* Stand-in for Minecraft's Fluid (Minecraft 26.1): empty, water or lava, each with one (source) state. */
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;
    private final FluidState state = new FluidState(this);

    Fluid(String name) {
        this.name = name;
    }

    public FluidState defaultFluidState() {
        return state;
    }

    String name() {
        return name;
    }

    @Override
    public String toString() {
        return "Fluid{minecraft:" + name + "}";
    }
}
