/* Stand-in for Difficulty (Minecraft 26.1): the four game difficulties with their numeric ids. */
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    public int getId() {
        return ordinal();
    }
}
