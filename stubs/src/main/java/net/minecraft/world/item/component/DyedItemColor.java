/* Stand-in for Minecraft's DyedItemColor component (Minecraft 26.1): leather colour as 0xRRGGBB. */
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb) {
}
