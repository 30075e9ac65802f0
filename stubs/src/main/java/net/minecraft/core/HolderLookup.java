/*
 * Stand-in for Minecraft's HolderLookup (Minecraft 26.1): Provider gives registries by key and
 * builds registry-aware serialization contexts.
 */
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
    interface Provider {
        // Throws IllegalStateException for a registry the provider does not hold.
        <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key);

        default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
            return RegistryOps.create(ops, this);
        }
    }
}
