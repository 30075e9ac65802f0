/* Stand-in for Minecraft's DataVersion (Minecraft 26.1): the version number of saved data. */
package net.minecraft.world.level.storage;

public record DataVersion(int version) {
}
