/* Stand-in for OptionalDynamic (Minecraft 26.1 / Mojang DFU): a Dynamic that may be missing. */
package com.mojang.serialization;


public final class OptionalDynamic<T> {
    private final DynamicOps<T> ops;
    private final DataResult<T> delegate;

    public OptionalDynamic(DynamicOps<T> ops, DataResult<T> delegate) {
        this.ops = ops;
        this.delegate = delegate;
    }

    public String asString(String defaultValue) { return delegate.flatMap(ops::getStringValue).result().orElse(defaultValue); }
}
