/*
 * Stand-in for Level (Minecraft 26.1): a dimension's blocks (in chunks that the subclass supplies),
 * block entities and entities. The height range follows the dimension: the overworld spans
 * -64..319, the nether and the end 0..255. Adding an entity posts Forge's cancellable
 * EntityJoinLevelEvent first.
 */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final RandomSource random;
    private final int minY, maxY;
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(path));
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide, long seed) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.random = RandomSource.create(seed ^ dimension.identifier().hashCode());
        boolean overworld = dimension.equals(OVERWORLD);
        this.minY = overworld ? -64 : 0;
        this.maxY = overworld ? 319 : 255;
    }

    /** The chunk at these chunk coordinates, loaded or generated if need be. */
    public abstract LevelChunk getChunk(int chunkX, int chunkZ);

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.builtin();
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public Difficulty getDifficulty() {
        // Fixed at NORMAL in this stub; vanilla returns the difficulty stored in the level data.
        return Difficulty.NORMAL;
    }

    @Override
    public int getMinY() {
        return minY;
    }

    @Override
    public int getMaxY() {
        return maxY;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= minY && pos.getY() <= maxY
                && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }

    protected LevelChunk chunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Outside the build height vanilla returns void air; this stub returns plain air, and does
        // so for out-of-range x or z too.
        return isInWorldBounds(pos) ? chunkAt(pos).getBlockState(pos) : Blocks.AIR.defaultBlockState();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return isInWorldBounds(pos) ? chunkAt(pos).getBlockEntity(pos) : null;
    }

    /**
     * Returns false when the position is out of bounds or already holds this state. A block entity
     * is dropped when the block changes and created (BlockEntity.create) for a new block that has one.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags argument is ignored here, so no neighbour updates or client sync happen,
        // unlike vanilla.
        if (!isInWorldBounds(pos)) return false;
        LevelChunk chunk = chunkAt(pos);
        BlockState old = chunk.setBlockState(pos, state);
        if (old == state) return false;
        if (old.getBlock() != state.getBlock() || !state.hasBlockEntity()) chunk.removeBlockEntity(pos);
        if (state.hasBlockEntity() && chunk.getBlockEntity(pos) == null) {
            BlockEntity created = BlockEntity.create(pos, state);
            if (created != null) {
                created.setLevel(this);
                chunk.setBlockEntity(created);
            }
        }
        return true;
    }

    public void removeBlockEntity(BlockPos pos) {
        if (isInWorldBounds(pos)) chunkAt(pos).removeBlockEntity(pos);
    }

    /** Posts EntityJoinLevelEvent; a listener returning true cancels the join. */
    public boolean addFreshEntity(Entity entity) {
        if (EntityJoinLevelEvent.BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            AABB box = entity.getBoundingBox();
            // Boxes that only touch the area count here; vanilla's AABB.intersects uses strict
            // comparisons and leaves them out.
            if (type.isInstance(entity) && !entity.isRemoved() && box.maxX >= area.minX && box.minX <= area.maxX
                    && box.maxY >= area.minY && box.minY <= area.maxY && box.maxZ >= area.minZ && box.minZ <= area.maxZ) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }
}
