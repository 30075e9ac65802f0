/* Stand-in for Minecraft's LevelAccessor (Minecraft 26.1): what Forge's level events hand out. */
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
