/* Stand-in for Applicative (Minecraft 26.1 / Mojang DFU): combines values of kind F. */
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F extends K1, Mu> {
    // The parts' values arrive in order in the array passed to the function.
    <R> App<F, R> combine(List<App<F, ?>> parts, Function<Object[], R> function);
}
