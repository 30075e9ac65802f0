/*
 * Stand-in for Minecraft's MappedRegistry (Minecraft 26.1): a registry kept in insertion order whose
 * built-in entries are added by a filler on first use, so registries never wait on each other's
 * static initialisation. Later registrations (Forge's DeferredRegister) go in after those entries.
 */
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Consumer<MappedRegistry<T>> filler;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private volatile boolean filled;
    private boolean filling;

    /**
     * Built-in entries come from a filler run on first use, unlike the game's MappedRegistry,
     * which is filled at bootstrap and then frozen; this stub never freezes, so register accepts
     * new entries at any time.
     */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Consumer<MappedRegistry<T>> filler) {
        this.key = key;
        this.filler = filler;
    }

    // A call from inside the filler (same thread) sees the entries registered so far.
    private void fill() {
        if (!filled) {
            synchronized (this) {
                if (!filled && !filling) {
                    filling = true;
                    filler.accept(this);
                    filled = true;
                }
            }
        }
    }

    public synchronized Holder.Reference<T> register(Identifier id, T value) {
        fill();
        if (byId.containsKey(id) || byValue.containsKey(value)) {
            throw new IllegalStateException("Duplicate registration in " + key + ": " + id);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return holder;
    }

    public void bindTag(TagKey<T> tag, Holder<T> holder) {
        ((Holder.Reference<T>) holder).bind(tag);
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public Identifier getKey(T value) {
        fill();
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    public T getValue(Identifier id) {
        fill();
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        fill();
        return Optional.ofNullable(byId.get(id));
    }

    public Stream<Holder.Reference<T>> listElements() {
        fill();
        return List.copyOf(byId.values()).stream();
    }

    /**
     * An unregistered value throws here, while the game's MappedRegistry wraps it in a direct
     * holder instead.
     */
    public Holder.Reference<T> wrapAsHolder(T value) {
        fill();
        Holder.Reference<T> holder = byValue.get(value);
        if (holder == null) {
            throw new IllegalArgumentException("Not registered in " + key + ": " + value);
        }
        return holder;
    }

    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key + "]";
    }
}
