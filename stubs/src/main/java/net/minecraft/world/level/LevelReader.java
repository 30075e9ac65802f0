/* Stand-in for Minecraft's LevelReader (Minecraft 26.1). */
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter, LevelHeightAccessor {
}
