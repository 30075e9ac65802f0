/* Stand-in for DataFixer (Minecraft 26.1 / Mojang DFU): upgrades data between versions. */
package com.mojang.datafixers;

import com.mojang.serialization.Dynamic;

public interface DataFixer {
    <T> Dynamic<T> update(DSL.TypeReference type, Dynamic<T> input, int version, int newVersion);
}
