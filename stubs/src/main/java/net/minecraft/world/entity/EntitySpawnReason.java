/* Stand-in for Minecraft's EntitySpawnReason (Minecraft 26.1): why an entity is being created. */
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    SPAWNER,
    LOAD
}
