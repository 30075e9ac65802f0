/* Stand-in for Minecraft's furnace block entities (Minecraft 26.1; furnace, blast furnace, smoker): input slot 0,
   fuel slot 1 and result slot 2. The stand-in does not smelt; it knows fuel by a few item names. */
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class FurnaceBlockEntity extends BaseContainerBlockEntity {
    private static final Set<String> FUELS = Set.of("coal", "charcoal", "coal_block", "lava_bucket", "blaze_rod",
            "stick", "bamboo", "dried_kelp_block", "bucket");

    public FurnaceBlockEntity(BlockPos pos, BlockState state) { super(pos, state, 3); }

    // Slot 1 takes fuel (or an empty bucket, as vanilla allows), slot 2 only receives results.
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot != 1)
            return slot != 2;
        String name = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        return FUELS.contains(name) || name.endsWith("_log") || name.endsWith("_planks") || name.endsWith("_wood");
    }
}
