/* Stand-in for Minecraft's InventoryMenu (Minecraft 26.1): the player's own slots; the 2x2 crafting grid is left
   out. Armour head to feet, then the main rows, the hotbar and the offhand. */
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(0);
        for (int i = 39; i >= 36; i--)
            addSlot(inventory, i);
        addPlayerSlots(inventory);
        addSlot(inventory, 40);
    }
}
