/*
 * A brush that paints one block: a block type and a facing (north unless set), optionally with
 * an explicit JSON block state ({name, meta?, properties?}). The subclasses add the state of
 * particular blocks. stroke hands the brush to the world editor.
 */
package com.github.fnar.minecraft.block;

import com.google.gson.JsonElement;

import solrodor.roguelike.worldgen.BlockBrush;
import solrodor.roguelike.worldgen.Coord;
import solrodor.roguelike.worldgen.Direction;
import solrodor.roguelike.worldgen.WorldEditor;

public class SingleBlockBrush implements BlockBrush {
    private final BlockType blockType;
    private final JsonElement json;
    private Direction facing = Direction.NORTH;

    public SingleBlockBrush(BlockType blockType) {
        this(blockType, null);
    }

    protected SingleBlockBrush(BlockType blockType, JsonElement json) {
        this.blockType = blockType;
        this.json = json;
    }

    public JsonElement getJson() {
        return json;
    }

    public BlockType getBlockType() {
        return blockType;
    }

    public Direction getFacing() {
        return facing;
    }

    public SingleBlockBrush setFacing(Direction facing) {
        this.facing = facing;
        return this;
    }

    // The generator places no waterlogged blocks.
    public boolean isWaterlogged() {
        return false;
    }

    @Override
    public boolean stroke(WorldEditor editor, Coord coord, boolean fillAir, boolean replaceSolid) {
        return editor.setBlock(coord, this, fillAir, replaceSolid);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + (json != null ? json : blockType) + ", " + facing + "]";
    }
}
