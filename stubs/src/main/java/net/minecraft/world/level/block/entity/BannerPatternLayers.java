/* Stand-in for Minecraft's BannerPatternLayers component (Minecraft 26.1): ordered pattern layers with colours. */
package net.minecraft.world.level.block.entity;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.item.DyeColor;

public record BannerPatternLayers(List<Layer> layers) {
    public record Layer(Holder<BannerPattern> pattern, DyeColor color) {
    }
}
