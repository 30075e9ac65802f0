/* Stand-in for Minecraft's RandomSource (Minecraft 26.1): a seeded random generator (java.util.Random's algorithm). */
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) { return new Legacy(seed); }

    int nextInt(int bound);

    long nextLong();

    float nextFloat();

    double nextDouble();

    final class Legacy extends Random implements RandomSource {
        public Legacy(long seed) { super(seed); }
    }
}
