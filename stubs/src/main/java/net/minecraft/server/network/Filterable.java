/* Stand-in for Minecraft's Filterable (Minecraft 26.1): a text value with an optional chat-filtered form. */
package net.minecraft.server.network;

import java.util.Optional;

public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) {
        return new Filterable<>(value, Optional.empty());
    }
}
