/* Stand-in for Minecraft's SkullBlock (Minecraft 26.1): the floor skulls and heads. */
package net.minecraft.world.level.block;

import com.google.gson.JsonObject;

public class SkullBlock extends Block {
    protected SkullBlock(JsonObject data) {
        super(data);
    }
}
