/*
 * The block kinds the generator places. The native block mapper turns a name into a registry
 * path: the lowercased name unless its alias table, the ORE_ and _PLANK rules or the brush class
 * say otherwise. getBrush gives a fresh brush of the class that fits the type, so a caller may
 * change it: coloured kinds start white, slabs, stairs and doors get their own brushes.
 */
package com.github.fnar.minecraft.block;

import com.github.fnar.minecraft.block.decorative.AnvilBlock;
import com.github.fnar.minecraft.block.decorative.BedBlock;
import com.github.fnar.minecraft.block.decorative.PlantBlock;
import com.github.fnar.minecraft.block.decorative.PlantType;
import com.github.fnar.minecraft.block.decorative.PumpkinBlock;
import com.github.fnar.minecraft.block.decorative.TallPlantBlock;
import com.github.fnar.minecraft.block.decorative.TorchBlock;
import com.github.fnar.minecraft.block.normal.ColoredBlock;
import com.github.fnar.minecraft.block.normal.InfestedBlock;
import com.github.fnar.minecraft.block.normal.SlabBlock;
import com.github.fnar.minecraft.block.normal.StairsBlock;
import com.github.fnar.minecraft.block.redstone.ComparatorBlock;
import com.github.fnar.minecraft.block.redstone.DoorBlock;
import com.github.fnar.minecraft.block.redstone.LeverBlock;
import com.github.fnar.minecraft.block.redstone.RepeaterBlock;
import com.github.fnar.minecraft.block.redstone.TrapdoorBlock;
import com.github.fnar.minecraft.block.redstone.TripwireHookBlock;
import com.github.fnar.minecraft.material.Crop;

import solrodor.roguelike.util.DyeColor;

/**
 * Constants ending in _SLAB or _DOOR get their brush class from the name checks in getBrush, so
 * adding such a constant needs no new switch case; any other special constant must be listed in
 * the switch.
 */
public enum BlockType {
    AIR, WATER_STILL, WATER_FLOWING, LAVA_STILL, LAVA_FLOWING,
    // Natural and building blocks
    STONE, STONE_SMOOTH, GRANITE_POLISHED, DIORITE_POLISHED, ANDESITE_POLISHED, COBBLESTONE,
    COBBLESTONE_MOSSY, DIRT, DIRT_COARSE, DIRT_PODZOL, GRAVEL, SAND, SAND_RED, SANDSTONE,
    SANDSTONE_SMOOTH, SNOW, ICE_PACKED, MAGMA, OBSIDIAN, BEDROCK, BRICK, STONE_BRICKS,
    STONE_BRICK_MOSSY, STONE_BRICK_CRACKED, STONE_BRICK_CHISELED, NETHERBRICK, NETHERRACK,
    SOUL_SAND, GLOWSTONE, PRISMARINE, PRISMARINE_DARK, SEA_LANTERN, PURPUR_BLOCK, END_STONE,
    QUARTZ, CHISELED_QUARTZ, SMOOTH_QUARTZ, PILLAR_QUARTZ, GLASS, BOOKSHELF,
    ORE_COAL, ORE_IRON, ORE_GOLD, ORE_REDSTONE, ORE_LAPIS, ORE_DIAMOND, ORE_EMERALD, ORE_QUARTZ,
    OAK_PLANK, SPRUCE_PLANK, BIRCH_PLANK, JUNGLE_PLANK, ACACIA_PLANK, DARK_OAK_PLANK,
    OAK_LOG, SPRUCE_LOG, BIRCH_LOG, JUNGLE_LOG, ACACIA_LOG, DARK_OAK_LOG, ACACIA_LEAVES2,
    // Coloured blocks
    WOOL, CARPET, CONCRETE, CONCRETE_POWDER, STAINED_GLASS, STAINED_GLASS_PANE,
    STAINED_HARDENED_CLAY, TERRACOTTA,
    // Slabs and stairs
    OAK_SLAB, SPRUCE_SLAB, BIRCH_SLAB, JUNGLE_SLAB, ACACIA_SLAB, DARK_OAK_SLAB, STONE_SLAB,
    SMOOTH_STONE_SLAB, SANDSTONE_SLAB, PETRIFIED_OAK_SLAB, COBBLESTONE_SLAB, BRICK_SLAB,
    STONE_BRICK_SLAB, NETHER_BRICK_SLAB, QUARTZ_SLAB, RED_SANDSTONE_SLAB,
    /**
     * PURPUR_STAIR does not end in _STAIRS, and no suffix rule exists for stairs, so each stairs
     * constant must appear in the StairsBlock case or it gets a plain brush.
     */
    SMOOTH_RED_SANDSTONE_SLAB, PURPUR_SLAB, STONE_STAIRS, PURPUR_STAIR,
    // Doors and other fittings
    OAK_DOOR, SPRUCE_DOOR, BIRCH_DOOR, JUNGLE_DOOR, ACACIA_DOOR, DARK_OAK_DOOR, IRON_DOOR,
    /**
     * TRAPDOOR and IRON_TRAPDOOR do not end in "_DOOR" (no underscore before DOOR), so they skip
     * the door check and reach their own switch cases.
     */
    TRAPDOOR, IRON_TRAPDOOR, LADDER, VINE, IRON_BAR, FENCE_NETHER_BRICK, NETHER_PORTAL,
    // Furniture and containers
    CHEST, TRAPPED_CHEST, FURNACE, DISPENSER, DROPPER, HOPPER, NOTEBLOCK, BED, ANVIL,
    // Plants and decoration
    CROP, COCOA_BEANS, PLANT, GRASS_PLANT, TALL_PLANT, PUMPKIN, TORCH, SKELETONS_SKULL,
    INFESTED_BLOCK,
    // Redstone
    REDSTONE_TORCH, REDSTONE_LAMP_LIT, COMPARATOR, REPEATER, LEVER, TRIPWIRE_HOOK,
    PRESSURE_PLATE_STONE, PISTON, STICKY_PISTON;

    public SingleBlockBrush getBrush() {
        // The suffix checks run before the switch, so no slab or door constant ever reaches it;
        // for example PETRIFIED_OAK_SLAB yields a SlabBlock and IRON_DOOR a DoorBlock.
        if (name().endsWith("_SLAB")) {
            return new SlabBlock(this);
        }
        if (name().endsWith("_DOOR")) {
            // Only IRON_DOOR counts as metal; every other door constant is passed as wood.
            return new DoorBlock(this, this == IRON_DOOR ? Material.METAL : Material.WOOD);
        }
        return switch (this) {
            case WOOL, CARPET, CONCRETE, CONCRETE_POWDER, STAINED_GLASS, STAINED_GLASS_PANE,
                 STAINED_HARDENED_CLAY, TERRACOTTA -> new ColoredBlock(this, Material.NONE).setColor(DyeColor.WHITE);
            case STONE_STAIRS, PURPUR_STAIR -> new StairsBlock(this);
            // TrapdoorBlock picks its block type from the material, so METAL gives IRON_TRAPDOOR
            // and WOOD gives TRAPDOOR, matching the constant.
            case TRAPDOOR -> new TrapdoorBlock(Material.WOOD);
            case IRON_TRAPDOOR -> new TrapdoorBlock(Material.METAL);
            // The bed starts red, as its head half; stroking it also places the foot in the next
            // cell.
            case BED -> BedBlock.bed();
            case ANVIL -> new AnvilBlock();
            // The crop brush comes from Crop.WHEAT rather than being built here.
            case CROP -> Crop.WHEAT.getBrush();
            // PlantBlock leaves its plant null until set, so a dandelion is chosen here as the
            // default.
            case PLANT -> PlantBlock.plant().setPlant(PlantType.DANDELION);
            // The default tall plant is the lower half of double tall grass.
            case TALL_PLANT -> new TallPlantBlock();
            // Pumpkins start unlit.
            case PUMPKIN -> new PumpkinBlock(false);
            // Both torch brushes start facing up, so they stand on the floor until the facing is
            // changed.
            case TORCH -> TorchBlock.torch();
            case REDSTONE_TORCH -> TorchBlock.redstone();
            case INFESTED_BLOCK -> new InfestedBlock();
            case COMPARATOR -> new ComparatorBlock();
            case REPEATER -> new RepeaterBlock();
            case LEVER -> new LeverBlock();
            case TRIPWIRE_HOOK -> new TripwireHookBlock();
            // Any other constant, such as STONE or CHEST, gets a plain brush with no JSON state,
            // facing north.
            default -> new SingleBlockBrush(this);
        };
    }
}
