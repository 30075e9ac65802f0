/*
 * A stairs brush, right way up or upside down. Stairs given as a JSON block state keep the
 * stone stairs type, so the mapper can still set their facing and half.
 */
package com.github.fnar.minecraft.block.normal;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.SingleBlockBrush;
import com.google.gson.JsonObject;

public class StairsBlock extends SingleBlockBrush {
    private boolean upsideDown;

    public StairsBlock(BlockType type) {
        super(type);
    }

    public StairsBlock(JsonObject json) {
        super(BlockType.STONE_STAIRS, json);
    }

    public static StairsBlock stone() {
        return new StairsBlock(BlockType.STONE_STAIRS);
    }

    public StairsBlock setUpsideDown(boolean upsideDown) {
        this.upsideDown = upsideDown;
        return this;
    }

    public boolean isUpsideDown() {
        return upsideDown;
    }
}
