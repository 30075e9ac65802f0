/*
 * A coloured bed brush. A bed fills two cells: stroke puts the head at the coordinate and the
 * foot one step further in the facing direction, so the head lies where the facing points from
 * the foot.
 */
package com.github.fnar.minecraft.block.decorative;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.SingleBlockBrush;

import solrodor.roguelike.util.DyeColor;
import solrodor.roguelike.worldgen.Coord;
import solrodor.roguelike.worldgen.WorldEditor;

public class BedBlock extends SingleBlockBrush {
    private DyeColor color = DyeColor.RED;
    private boolean head = true;

    public BedBlock() {
        super(BlockType.BED);
    }

    public static BedBlock bed() {
        return new BedBlock();
    }

    public BedBlock setColor(DyeColor color) {
        this.color = color;
        return this;
    }

    public DyeColor getColor() {
        return color;
    }

    public boolean isHead() {
        return head;
    }

    @Override
    public boolean stroke(WorldEditor editor, Coord coord, boolean fillAir, boolean replaceSolid) {
        BedBlock foot = bed().setColor(color);
        foot.head = false;
        foot.setFacing(getFacing());
        Coord next = switch (getFacing()) {
            case NORTH -> new Coord(coord.getX(), coord.getY(), coord.getZ() - 1);
            case SOUTH -> new Coord(coord.getX(), coord.getY(), coord.getZ() + 1);
            case EAST -> new Coord(coord.getX() + 1, coord.getY(), coord.getZ());
            case WEST -> new Coord(coord.getX() - 1, coord.getY(), coord.getZ());
            case UP -> new Coord(coord.getX(), coord.getY() + 1, coord.getZ());
            case DOWN -> new Coord(coord.getX(), coord.getY() - 1, coord.getZ());
        };
        boolean placed = editor.setBlock(coord, this, fillAir, replaceSolid);
        return editor.setBlock(next, foot, fillAir, replaceSolid) && placed;
    }
}
