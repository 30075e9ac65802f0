/* Stand-in for OptionalDynamic (Minecraft 26.1 / Mojang DFU): a Dynamic that may be missing. */
package com.mojang.serialization;

import java.util.Optional;

public final class OptionalDynamic<T> {
    private final DynamicOps<T> ops;
    private final DataResult<T> delegate;

    public OptionalDynamic(DynamicOps<T> ops, DataResult<T> delegate) {
        this.ops = ops;
        this.delegate = delegate;
    }

    public Optional<Dynamic<T>> result() { return delegate.result().map(value -> new Dynamic<>(ops, value)); }

    public String asString(String defaultValue) { return delegate.flatMap(ops::getStringValue).result().orElse(defaultValue); }
}
