/* Stand-in for InteractionResult (Minecraft 26.1): the outcome of using an item or block. */
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, FAIL, PASS
}
