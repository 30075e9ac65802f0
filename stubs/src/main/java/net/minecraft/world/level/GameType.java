/* Stand-in for GameType (Minecraft 26.1): the player game modes. */
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
