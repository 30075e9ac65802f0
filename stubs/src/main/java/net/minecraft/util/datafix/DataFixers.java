/* Stand-in for Minecraft's DataFixers (Minecraft 26.1): hands out the one data fixer (see LegacyFixer). */
package net.minecraft.util.datafix;

import com.mojang.datafixers.DataFixer;

public final class DataFixers {
    private static final DataFixer FIXER = new LegacyFixer();

    public static DataFixer getDataFixer() {
        return FIXER;
    }

    private DataFixers() {
    }
}
