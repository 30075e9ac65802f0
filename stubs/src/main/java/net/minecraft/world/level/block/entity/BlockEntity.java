/* Stand-in for Minecraft's BlockEntity (Minecraft 26.1): the extra data of a block, saved as {id, x, y, z, ...};
   create builds the stand-in block entity for a block by its name (null for blocks without one here). */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;

public class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;
    private final String id;
    private Level level;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
        String name = blockName(state);
        // The game takes this id from the registered block entity type; here it comes from the
        // block name.
        id = name.equals("spawner") ? "mob_spawner" : name.endsWith("_bed") ? "bed" : isSkull(name) ? "skull" : name;
    }

    private static String blockName(BlockState state) {
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
    }

    private static boolean isSkull(String name) {
        return name.endsWith("_skull") || name.endsWith("_head") && !name.equals("piston_head");
    }

    public static BlockEntity create(BlockPos pos, BlockState state) {
        String name = blockName(state);
        return switch (name) {
            case "chest", "trapped_chest" -> new ChestBlockEntity(pos, state);
            case "barrel" -> new RandomizableContainerBlockEntity(pos, state, 27);
            case "dispenser", "dropper" -> new RandomizableContainerBlockEntity(pos, state, 9);
            case "hopper" -> new RandomizableContainerBlockEntity(pos, state, 5);
            case "furnace", "blast_furnace", "smoker" -> new FurnaceBlockEntity(pos, state);
            case "brewing_stand" -> new BrewingStandBlockEntity(pos, state);
            case "spawner" -> new SpawnerBlockEntity(pos, state);
            default -> name.endsWith("_bed") ? new BedBlockEntity(pos, state)
                    : isSkull(name) ? new SkullBlockEntity(pos, state) : null;
        };
    }

    /**
     * The game picks the type from the tag's id and returns null for an unknown one; here the id
     * is never read, so the block state alone chooses the entity.
     */
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider lookup) {
        BlockEntity entity = create(pos, state);
        if (entity != null)
            entity.loadWithComponents(TagValueInput.create(new ProblemReporter.Collector(), lookup, tag));
        return entity;
    }

    public CompoundTag saveWithFullMetadata(HolderLookup.Provider lookup) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", "minecraft:" + id);
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        saveAdditional(tag, lookup);
        return tag;
    }

    public void loadWithComponents(ValueInput input) { loadAdditional(input); }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
    }

    protected void loadAdditional(ValueInput input) {
    }

    public void setChanged() {
        if (level != null)
            level.getChunk(pos.getX() >> 4, pos.getZ() >> 4).setUnsaved(true);
    }

    public BlockState getBlockState() { return state; }

    public BlockPos getBlockPos() { return pos; }

    public void setLevel(Level level) { this.level = level; }

    public void serverTick(ServerLevel level) {
    }
}
