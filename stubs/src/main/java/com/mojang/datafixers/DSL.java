/* Stand-in for DSL (Minecraft 26.1 / Mojang DFU): the type names the fixer uses. */
package com.mojang.datafixers;

public interface DSL {
    interface TypeReference {
        String typeName();
    }
}
