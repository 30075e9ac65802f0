/* Stand-in for Minecraft's ChestMenu (Minecraft 26.1): a container's rows of nine slots above the player's slots. */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(int containerId, Inventory playerInventory, Container container) {
        super(containerId);
        for (int i = 0; i < container.getContainerSize(); i++)
            addSlot(container, i);
        addPlayerSlots(playerInventory);
    }
}
