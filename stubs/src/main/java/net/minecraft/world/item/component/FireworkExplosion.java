/* Stand-in for Minecraft's FireworkExplosion (Minecraft 26.1): shape name (small_ball, large_ball, star, creeper,
   burst), colours and the trail/twinkle flags. */
package net.minecraft.world.item.component;

import java.util.List;

public record FireworkExplosion(String shape, List<Integer> colors, List<Integer> fadeColors,
                                boolean hasTrail, boolean hasTwinkle) {
}
