/* Stand-in for Minecraft's DataFixTypes (Minecraft 26.1): the kinds of saved files a fixer can upgrade. */
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL, PLAYER, CHUNK, SAVED_DATA_COMMAND_STORAGE
}
