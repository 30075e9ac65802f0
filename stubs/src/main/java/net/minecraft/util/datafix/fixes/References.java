/* Stand-in for Minecraft's data fixer type references used by the callers (Minecraft 26.1). */
package net.minecraft.util.datafix.fixes;

import com.mojang.datafixers.DSL;

public final class References {
    public static final DSL.TypeReference BLOCK_STATE = () -> "block_state";
    public static final DSL.TypeReference ITEM_STACK = () -> "item_stack";
    public static final DSL.TypeReference ENTITY = () -> "entity";

    private References() {
    }
}
