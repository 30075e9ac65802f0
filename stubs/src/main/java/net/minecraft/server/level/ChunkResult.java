/* Stand-in for ChunkResult (Minecraft 26.1): the value of a chunk future, holding the chunk or nothing. */
package net.minecraft.server.level;

public interface ChunkResult<T> {
    T orElse(T other);

    static <T> ChunkResult<T> of(T value) {
        return other -> value == null ? other : value;
    }
}
