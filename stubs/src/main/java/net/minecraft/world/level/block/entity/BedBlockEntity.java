/* Stand-in for Minecraft's BedBlockEntity (Minecraft 26.1): a bed half, whose colour comes from its block name. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockState;

public class BedBlockEntity extends BlockEntity {
    private final DyeColor color;

    public BedBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        String name = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        color = DyeColor.byName(name.substring(0, name.length() - "_bed".length()));
    }

    public DyeColor getColor() { return color; }
}
