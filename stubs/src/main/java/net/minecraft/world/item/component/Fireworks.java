/* Stand-in for Minecraft's Fireworks component of a rocket (Minecraft 26.1). */
package net.minecraft.world.item.component;

import java.util.List;

public record Fireworks(int flightDuration, List<FireworkExplosion> explosions) {
}
