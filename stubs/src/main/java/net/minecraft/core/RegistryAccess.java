/* Stand-in for Minecraft's RegistryAccess (Minecraft 26.1): one shared, frozen view over the built-in registries. */
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    Frozen BUILTIN = new Frozen() {
        public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            return BuiltInRegistries.registry(key);
        }
    };

    static Frozen builtin() {
        return BUILTIN;
    }

    interface Frozen extends RegistryAccess {
    }
}
