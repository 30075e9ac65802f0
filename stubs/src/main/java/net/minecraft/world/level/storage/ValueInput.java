/* Stand-in for Minecraft's ValueInput (Minecraft 26.1): read access to saved data by key. */
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;

public interface ValueInput {
    // Empty when the key is absent; a value the codec rejects is reported as a problem and read as absent.
    <T> Optional<T> read(String key, Codec<T> codec);

    int getIntOr(String key, int fallback);

    long getLongOr(String key, long fallback);
}
