/* Stand-in for RegistryObject (Forge): a deferred entry, filled when its DeferredRegister registers. */
package net.minecraftforge.registries;

import net.minecraft.resources.Identifier;

public final class RegistryObject<T> {
    final Identifier id;
    private T value;

    RegistryObject(Identifier id) {
        this.id = id;
    }

    public T get() {
        if (value == null) throw new IllegalStateException("Registry object not present: " + id);
        return value;
    }

    void set(T value) {
        this.value = value;
    }
}
