/* Stand-in for Minecraft's Weighted (Minecraft 26.1): a value with a weight >= 0, encoded as {data, weight}. */
package net.minecraft.util.random;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record Weighted<T>(T value, int weight) {
    public Weighted {
        if (weight < 0)
            throw new IllegalArgumentException("Weight should be >= 0, got " + weight);
    }

    public static <E> Codec<Weighted<E>> codec(Codec<E> elementCodec) {
        return RecordCodecBuilder.create(instance -> instance.group(
                elementCodec.fieldOf("data").forGetter(Weighted<E>::value),
                Codec.INT.fieldOf("weight").forGetter(Weighted<E>::weight))
                .apply(instance, Weighted<E>::new));
    }
}
