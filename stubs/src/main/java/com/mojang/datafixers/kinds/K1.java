/* Stand-in for K1 (Minecraft 26.1 / Mojang DFU). */
package com.mojang.datafixers.kinds;

public interface K1 {
}
