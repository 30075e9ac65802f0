/*
 * Stand-in for Heightmap (Minecraft 26.1): the heightmap kinds and which block states each counts.
 * Heights are answered by scanning a chunk column (LevelChunk.getHeight) or, for world-gen, by the
 * generator's terrain function; both give the first free Y above the highest counted block.
 */
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES;

        public Predicate<BlockState> isOpaque() {
            return switch (this) {
                case WORLD_SURFACE_WG, WORLD_SURFACE -> state -> !state.isAir();
                case OCEAN_FLOOR_WG, OCEAN_FLOOR -> BlockState::isSolid;
                case MOTION_BLOCKING -> state -> state.isSolid() || !state.getFluidState().isEmpty();
                case MOTION_BLOCKING_NO_LEAVES -> state -> (state.isSolid() || !state.getFluidState().isEmpty())
                        && !BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().endsWith("_leaves");
            };
        }
    }
}
