/*
 * Stand-in for Minecraft's Registry (Minecraft 26.1): id <-> value lookups and holders with tags.
 */
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends HolderLookup<T>, Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    // Null when the value is not registered.
    Identifier getKey(T value);

    // Null for an unknown id.
    T getValue(Identifier id);

    Optional<Holder.Reference<T>> get(Identifier id);

    Stream<Holder.Reference<T>> listElements();

    // Throws IllegalArgumentException for an unregistered value.
    Holder.Reference<T> wrapAsHolder(T value);

    default Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(getValue(id));
    }

    default boolean containsKey(Identifier id) {
        return get(id).isPresent();
    }

    default Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return get(key.identifier());
    }

    default Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

    default Stream<T> stream() {
        return listElements().map(Holder.Reference::value);
    }
}
