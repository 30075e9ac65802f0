/*
 * Stand-in for Minecraft's FlowerPotBlock with Forge's additions (Minecraft 26.1 / Forge): the empty
 * flower_pot and every potted_* block, whose plant is the block named without "potted_" (or, when
 * no such block exists, also without a trailing "_bush", as for azalea).
 */
package net.minecraft.world.level.block;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class FlowerPotBlock extends Block {
    private static volatile Map<Identifier, Supplier<? extends Block>> fullPots;

    private final Identifier plant;

    protected FlowerPotBlock(JsonObject data, Identifier plant) {
        super(data);
        this.plant = plant;
    }

    public Block getPotted() {
        return plant == null ? Blocks.AIR : BuiltInRegistries.BLOCK.getValue(plant);
    }

    public FlowerPotBlock getEmptyPot() {
        return (FlowerPotBlock) Blocks.FLOWER_POT;
    }

    // Full pots keyed by their plant's block id.
    public Map<Identifier, Supplier<? extends Block>> getFullPotsView() {
        if (fullPots == null) {
            Map<Identifier, Supplier<? extends Block>> pots = new LinkedHashMap<>();
            for (Block block : BuiltInRegistries.BLOCK) {
                if (block instanceof FlowerPotBlock pot && pot.plant != null) {
                    pots.put(pot.plant, () -> pot);
                }
            }
            fullPots = Map.copyOf(pots);
        }
        return fullPots;
    }
}
