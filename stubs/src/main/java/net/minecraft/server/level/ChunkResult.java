/* Stand-in for ChunkResult (Minecraft 26.1): the value of a chunk future, which its callers only wait for. */
package net.minecraft.server.level;

public interface ChunkResult<T> {
    static <T> ChunkResult<T> of(T value) {
        return new ChunkResult<>() {};
    }
}
