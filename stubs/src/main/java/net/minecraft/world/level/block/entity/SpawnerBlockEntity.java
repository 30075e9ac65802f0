/* Stand-in for Minecraft's SpawnerBlockEntity (Minecraft 26.1): a mob spawner block entity; its BaseSpawner holds
   the data and ticks with the level. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;

public class SpawnerBlockEntity extends BlockEntity {
    private final BaseSpawner spawner = new BaseSpawner();

    public SpawnerBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public BaseSpawner getSpawner() { return spawner; }

    @Override
    public void serverTick(ServerLevel level) { spawner.serverTick(level, getBlockPos()); }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) { spawner.save(tag, lookup); }

    @Override
    protected void loadAdditional(ValueInput input) { spawner.load(input); }
}
