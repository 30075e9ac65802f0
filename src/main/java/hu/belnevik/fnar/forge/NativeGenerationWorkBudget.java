/*
 * Turns server tick time into a per-tick nanosecond budget for generation work and a matching
 * number of prefetch slots, both shrinking as ticks approach 50 ms.
 */
package hu.belnevik.fnar.forge;

import net.minecraft.server.MinecraftServer;

final class NativeGenerationWorkBudget {
    static long nanos(MinecraftServer server) {
        // Taking the larger of the two measures means a spike in either one reduces the budget.
        double tickMilliseconds = Math.max(
                server.getAverageTickTimeNanos() / 1_000_000.0,
                server.getCurrentSmoothedTickTime());
        return forMillis(tickMilliseconds);
    }

    static long forMillis(double tickMilliseconds) {
        // Example: 40 ms yields 4,000,000 ns and 4 prefetch slots, 46 ms yields 1,000,000 ns and 1
        // slot, and NaN or 50 ms or more yields 0.
        if (!Double.isFinite(tickMilliseconds) || tickMilliseconds < 0) return 0;
        if (tickMilliseconds >= 50.0) return 0;
        if (tickMilliseconds >= 45.0) return 1_000_000L;
        if (tickMilliseconds >= 38.0) return 4_000_000L;
        return 8_000_000L;
    }

    static int prefetchSlots(MinecraftServer server) {
        long budget = nanos(server);
        if (budget == 0) return 0;
        return budget <= 1_000_000L ? 1 : 4;
    }

    private NativeGenerationWorkBudget() {
    }
}
