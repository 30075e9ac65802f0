/* Stand-in for Minecraft's RandomSource (Minecraft 26.1): a seeded random generator (java.util.Random's algorithm). */
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) { return new Legacy(seed); }

    RandomSource fork();

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    default int nextInt(int origin, int bound) {
        if (origin >= bound)
            throw new IllegalArgumentException("bound - origin is non positive");
        return origin + nextInt(bound - origin);
    }

    final class Legacy extends Random implements RandomSource {
        public Legacy(long seed) { super(seed); }

        public RandomSource fork() { return new Legacy(nextLong()); }

        public int nextInt(int origin, int bound) { return RandomSource.super.nextInt(origin, bound); }
    }
}
