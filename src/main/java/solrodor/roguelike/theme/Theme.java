/*
 * The block palette a dungeon level is built with: floor, walls (one of several at random, the
 * first listed most often), the shaft pillar and the stairs. Level settings name a theme.
 */
package solrodor.roguelike.theme;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.SingleBlockBrush;
import com.github.fnar.minecraft.block.normal.StairsBlock;

import java.util.Random;

import static com.github.fnar.minecraft.block.BlockType.*;

/**
 * Walls are drawn uniformly from the varargs list, so a block listed twice is twice as likely.
 * BRICK's four walls give stone bricks 2 in 4, and mossy and cracked bricks 1 in 4 each.
 */
public enum Theme {
    BRICK(COBBLESTONE, STONE_BRICK_CHISELED, STONE_STAIRS, STONE_BRICKS, STONE_BRICKS, STONE_BRICK_MOSSY, STONE_BRICK_CRACKED),
    MOSSY(COBBLESTONE, COBBLESTONE_MOSSY, STONE_STAIRS, COBBLESTONE_MOSSY, COBBLESTONE, STONE_BRICK_MOSSY),
    /**
     * Inside this enum, STONE and SANDSTONE name the theme constants, so the block types of the
     * same names must be written with BlockType.
     */
    STONE(STONE_SMOOTH, ANDESITE_POLISHED, STONE_STAIRS, BlockType.STONE, BlockType.STONE, ANDESITE_POLISHED),
    SANDSTONE(SANDSTONE_SMOOTH, BlockType.SANDSTONE, STONE_STAIRS, BlockType.SANDSTONE, BlockType.SANDSTONE, SANDSTONE_SMOOTH),
    NETHER(NETHERRACK, OBSIDIAN, STONE_STAIRS, NETHERBRICK, NETHERBRICK, NETHERRACK),
    END(END_STONE, PURPUR_BLOCK, PURPUR_STAIR, OBSIDIAN, OBSIDIAN, END_STONE);

    private final BlockType floor;
    private final BlockType pillar;
    private final BlockType stair;
    private final BlockType[] walls;

    Theme(BlockType floor, BlockType pillar, BlockType stair, BlockType... walls) {
        this.floor = floor;
        this.pillar = pillar;
        this.stair = stair;
        this.walls = walls;
    }

    public SingleBlockBrush floor() {
        return floor.getBrush();
    }

    public SingleBlockBrush wall(Random rand) {
        // Each call draws anew, so walls vary block by block. An empty wall list would make
        // nextInt throw, but every constant lists at least three walls.
        return walls[rand.nextInt(walls.length)].getBrush();
    }

    public SingleBlockBrush pillar() {
        return pillar.getBrush();
    }

    public StairsBlock stair() {
        return (StairsBlock) stair.getBrush();
    }
}
