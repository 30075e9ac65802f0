/* Stand-in for Minecraft's AbstractContainerMenu (Minecraft 26.1): the slots a player sees; broadcastChanges
   brings the copy last sent to the viewer up to date. */
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final List<ItemStack> remoteSlots = new ArrayList<>();

    protected AbstractContainerMenu(int containerId) { this.containerId = containerId; }

    protected void addSlot(Container container, int index) {
        slots.add(new Slot(container, index));
        remoteSlots.add(ItemStack.EMPTY);
    }

    // Main inventory rows first, then the hotbar, as vanilla lays out a player's slots under a container.
    protected void addPlayerSlots(Inventory inventory) {
        for (int i = 9; i < 36; i++)
            addSlot(inventory, i);
        for (int i = 0; i < 9; i++)
            addSlot(inventory, i);
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack current = slots.get(i).getItem();
            if (!ItemStack.matches(remoteSlots.get(i), current)) {
                remoteSlots.set(i, current.copy());
            }
        }
    }
}
