/* Stand-in for WorldData (Minecraft 26.1): the saved settings of a world, here only its name. */
package net.minecraft.world.level.storage;

public interface WorldData {
    String getLevelName();
}
