/* Stand-in for Minecraft's LevelHeightAccessor (Minecraft 26.1): the vertical bounds of a level (both inclusive). */
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinY();

    int getMaxY();
}
