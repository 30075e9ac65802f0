/*
 * Stand-in replacement for the pack's sibling battle-towers mod: plans a 7x7 stone-brick tower,
 * 6 blocks a floor, with a north door and a flat roof, into a SurfaceTowerPlan. A surface tower
 * stands on the plan's surface; only an underground one starts at y. Some wall blocks turn mossy
 * or cracked by the random source.
 */
package hu.belnevik.battletowers;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LegacyTowerGenerator {
    public void generate(SurfaceTowerPlan plan, Random rand, int x, int y, int z, int floors, boolean underground) {
        BlockState[] bricks = {block("stone_bricks"), block("mossy_stone_bricks"), block("cracked_stone_bricks")};
        int base = underground ? y : plan.surfaceY();
        for (int by = base; by <= base + Math.max(1, floors) * 6; by++) {
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    boolean wall = Math.abs(dx) == 3 || Math.abs(dz) == 3, door = by > base && by <= base + 2 && dx == 0 && dz == -3;
                    int roll = rand.nextInt(8);
                    BlockState state = door || !wall && (by - base) % 6 != 0 ? Blocks.AIR.defaultBlockState() : bricks[wall && roll < 2 ? roll + 1 : 0];
                    plan.put(new BlockPos(x + dx, by, z + dz), state);
                }
            }
        }
    }

    private static BlockState block(String name) {
        return BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(name)).defaultBlockState();
    }
}
