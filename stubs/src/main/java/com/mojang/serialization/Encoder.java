/* Stand-in for Encoder (Minecraft 26.1 / Mojang DFU). */
package com.mojang.serialization;

public interface Encoder<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);
}
