/* Stand-in for Minecraft's BrewingStandBlockEntity (Minecraft 26.1): bottle slots 0-2, ingredient slot 3 and
   blaze powder fuel slot 4. The stand-in does not brew. */
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class BrewingStandBlockEntity extends BaseContainerBlockEntity {
    private static final Set<String> BOTTLES = Set.of("potion", "splash_potion", "lingering_potion", "glass_bottle");

    public BrewingStandBlockEntity(BlockPos pos, BlockState state) { super(pos, state, 5); }

    // A bottle slot takes one bottle while empty; the ingredient slot takes anything that is not a bottle.
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        String name = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        return slot == 4 ? name.equals("blaze_powder")
                : slot == 3 ? !BOTTLES.contains(name) : BOTTLES.contains(name) && getItem(slot).isEmpty();
    }
}
