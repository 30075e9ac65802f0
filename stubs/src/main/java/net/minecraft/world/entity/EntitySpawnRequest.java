/* Stand-in for Minecraft's EntitySpawnRequest (Minecraft 26.1): the reason for a load and whether the result is a
   fresh spawn (which gets a new UUID when the tag has none). */
package net.minecraft.world.entity;

public record EntitySpawnRequest(EntitySpawnReason reason, boolean fresh) {
}
