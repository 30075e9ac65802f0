/* Stand-in for Minecraft's RegistryOps (Minecraft 26.1): wrapped DynamicOps carrying the registry lookup. */
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final HolderLookup.Provider lookupProvider;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        this.delegate = delegate instanceof RegistryOps<T> ops ? ops.delegate : delegate;
        this.lookupProvider = lookupProvider;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        return new RegistryOps<>(delegate, lookupProvider);
    }

    public DynamicOps<T> delegate() { return delegate; }

    /**
     * The provider is only stored and handed back; unlike the game's RegistryOps, no holder or
     * registry lookup goes through it while encoding or decoding.
     */
    public HolderLookup.Provider lookupProvider() { return lookupProvider; }

    public T empty() { return delegate.empty(); }

    public T createNumeric(Number value) { return delegate.createNumeric(value); }

    public T createString(String value) { return delegate.createString(value); }

    public T createList(Stream<T> values) { return delegate.createList(values); }

    public T createMap(Map<T, T> map) { return delegate.createMap(map); }

    public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }

    public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }

    public DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }

    public DataResult<Stream<T>> getStream(T input) { return delegate.getStream(input); }

    public DataResult<Stream<Pair<T, T>>> getMapValues(T input) { return delegate.getMapValues(input); }

    public DataResult<T> get(T input, String key) { return delegate.get(input, key); }

    public DataResult<T> mergeToMap(T map, T key, T value) { return delegate.mergeToMap(map, key, value); }

    public <U> U convertTo(DynamicOps<U> out, T input) { return delegate.convertTo(out, input); }

    public String toString() { return "RegistryOps[" + delegate + "]"; }
}
