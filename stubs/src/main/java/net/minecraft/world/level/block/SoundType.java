/*
 * Stand-in for Minecraft's SoundType (Minecraft 26.1). Only the sounds a rule tells apart exist:
 * metal and chain from block names, wood for axe-mined blocks, stone for everything else.
 */
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType CHAIN = new SoundType("chain");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType STONE = new SoundType("stone");

    private final String name;

    private SoundType(String name) {
        this.name = name;
    }

    static SoundType of(String block, String material) {
        if (block.endsWith("chain")) {
            return CHAIN;
        }
        if (block.matches("(iron|gold)_(block|bars|door|trapdoor)|diamond_block|emerald_block|hopper|.*rail")) {
            return METAL;
        }
        return material.contains("mineable/axe") ? WOOD : STONE;
    }

    @Override
    public String toString() {
        return "SoundType{" + name + "}";
    }
}
