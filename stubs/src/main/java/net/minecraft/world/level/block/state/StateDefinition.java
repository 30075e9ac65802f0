/* Stand-in for Minecraft's StateDefinition (Minecraft 26.1): an owner's properties and all its states. */
package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private final List<S> states;

    public StateDefinition(O owner, List<Property<?>> properties, List<S> states) {
        this.properties = List.copyOf(properties);
        this.states = List.copyOf(states);
    }

    // Null when the owner has no property of that name.
    public Property<?> getProperty(String name) {
        return properties.stream().filter(property -> property.getName().equals(name)).findFirst().orElse(null);
    }

    public List<S> getPossibleStates() {
        return states;
    }
}
