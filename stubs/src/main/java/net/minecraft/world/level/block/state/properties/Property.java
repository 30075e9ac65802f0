/*
 * Stand-in for Minecraft's block-state Property (Minecraft 26.1): a named property with an ordered
 * list of values. Instances are interned by kind, name and values, so every block with e.g. a
 * boolean "persistent" property shares one instance.
 */
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public abstract class Property<T extends Comparable<T>> {
    private static final Map<String, Property<?>> INTERNED = new ConcurrentHashMap<>();

    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    @SuppressWarnings("unchecked")
    protected static <P extends Property<?>> P intern(String key, Supplier<P> factory) {
        return (P) INTERNED.computeIfAbsent(key, ignored -> factory.get());
    }

    public String getName() {
        return name;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    public String getName(T value) {
        return value.toString();
    }

    public Optional<T> getValue(String text) {
        return values.stream().filter(value -> getName(value).equals(text)).findFirst();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", values=" + values + "}";
    }
}
