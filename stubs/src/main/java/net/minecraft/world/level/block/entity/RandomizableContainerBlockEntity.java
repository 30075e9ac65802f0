/* Stand-in for Minecraft's RandomizableContainerBlockEntity (Minecraft 26.1): a container that may hold a loot
   table and seed instead of items. As in vanilla the loot is rolled lazily, when a slot is first read or written;
   until then the table is what gets saved (LootTable, LootTableSeed). */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.loot.LootTable;

public class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    private ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public RandomizableContainerBlockEntity(BlockPos pos, BlockState state, int size) { super(pos, state, size); }

    public void setLootTable(ResourceKey<LootTable> table, long seed) {
        lootTable = table;
        lootTableSeed = seed;
    }

    // An unknown table leaves the container as it is, like vanilla's empty loot table.
    private void unpackLootTable() {
        if (lootTable == null)
            return;
        LootTable table = BuiltInRegistries.LOOT_TABLE.getValue(lootTable.identifier());
        lootTable = null;
        if (table != null)
            table.fill(this, lootTableSeed);
        setChanged();
    }

    @Override
    public ItemStack getItem(int slot) {
        unpackLootTable();
        return super.getItem(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        unpackLootTable();
        super.setItem(slot, stack);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        if (lootTable == null) {
            super.saveAdditional(tag, lookup);
            return;
        }
        tag.putString("LootTable", lootTable.identifier().toString());
        if (lootTableSeed != 0)
            tag.putLong("LootTableSeed", lootTableSeed);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        lootTable = input.read("LootTable", Identifier.CODEC).map(id -> ResourceKey.create(Registries.LOOT_TABLE, id)).orElse(null);
        lootTableSeed = input.getLongOr("LootTableSeed", 0);
        super.loadAdditional(input);
    }
}
