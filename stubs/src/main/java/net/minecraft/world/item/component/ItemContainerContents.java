/* Stand-in for Minecraft's ItemContainerContents (Minecraft 26.1): the stacks of a container item, by slot. */
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public record ItemContainerContents(List<ItemStack> items) {
    public void copyInto(NonNullList<ItemStack> target) {
        for (int i = 0; i < target.size(); i++)
            target.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
    }
}
