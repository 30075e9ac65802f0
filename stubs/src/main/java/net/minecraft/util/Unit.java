/* Stand-in for Minecraft's Unit (Minecraft 26.1). */
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
