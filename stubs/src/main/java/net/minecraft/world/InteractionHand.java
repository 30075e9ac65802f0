/* Stand-in for Minecraft's InteractionHand (Minecraft 26.1). */
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
