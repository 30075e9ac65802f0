/* Stand-in for App (Minecraft 26.1 / Mojang DFU). */
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {
}
