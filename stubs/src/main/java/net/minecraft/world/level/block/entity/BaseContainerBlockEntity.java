/* Stand-in for Minecraft's BaseContainerBlockEntity (Minecraft 26.1): a block entity with a fixed row of item
   slots, saved as "Items": a list of item stacks, each with its "Slot" byte. */
package net.minecraft.world.level.block.entity;

import com.mojang.serialization.Codec;
import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;

public class BaseContainerBlockEntity extends BlockEntity implements Container {
    private static final Codec<CompoundTag> COMPOUND = DataComponentType.codec(tag -> tag, tag -> (CompoundTag) tag);
    protected final ItemStack[] items;

    public BaseContainerBlockEntity(BlockPos pos, BlockState state, int size) {
        super(pos, state);
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() { return items.length; }

    @Override
    public ItemStack getItem(int slot) { return items[slot]; }

    @Override
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        ListTag list = new ListTag();
        for (int slot = 0; slot < items.length; slot++)
            if (!items[slot].isEmpty()) {
                CompoundTag item = (CompoundTag) ItemStack.CODEC.encodeStart(NbtOps.INSTANCE, items[slot]).getOrThrow();
                item.putByte("Slot", (byte) slot);
                list.add(item);
            }
        tag.put("Items", list);
    }

    // Entries with a slot out of range or an item that does not decode are skipped, as vanilla does.
    @Override
    protected void loadAdditional(ValueInput input) {
        Arrays.fill(items, ItemStack.EMPTY);
        input.read("Items", COMPOUND.listOf()).ifPresent(list -> list.forEach(item -> {
            int slot = item.getByteOr("Slot", (byte) 0) & 255;
            if (slot < items.length)
                ItemStack.OPTIONAL_CODEC.parse(NbtOps.INSTANCE, item).result().ifPresent(stack -> items[slot] = stack);
        }));
    }
}
