/* Stand-in for Minecraft's Blocks (Minecraft 26.1): the blocks the callers name, taken from the BLOCK registry. */
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Unlike the game's Blocks, which creates and registers each block, these fields only read the
 * BLOCK registry, which Block.bootstrap must fill before this class loads.
 */
public final class Blocks {
    public static final Block AIR = get("air");
    public static final Block STONE = get("stone");
    public static final Block COBBLESTONE = get("cobblestone");
    public static final Block BEDROCK = get("bedrock");
    public static final Block GRAVEL = get("gravel");
    public static final Block CLAY = get("clay");
    public static final Block CHEST = get("chest");
    public static final Block FURNACE = get("furnace");
    public static final Block BREWING_STAND = get("brewing_stand");
    public static final Block FLOWER_POT = get("flower_pot");
    public static final Block SPAWNER = get("spawner");
    public static final Block END_PORTAL = get("end_portal");
    public static final Block END_PORTAL_FRAME = get("end_portal_frame");
    public static final Block SKELETON_SKULL = get("skeleton_skull");
    public static final Block WITHER_SKELETON_SKULL = get("wither_skeleton_skull");
    public static final Block ZOMBIE_HEAD = get("zombie_head");
    public static final Block PLAYER_HEAD = get("player_head");
    public static final Block CREEPER_HEAD = get("creeper_head");

    private static Block get(String name) {
        return BuiltInRegistries.BLOCK.getOptional(Identifier.withDefaultNamespace(name))
                .orElseThrow(() -> new IllegalStateException("minecraft-data has no block " + name));
    }

    private Blocks() {
    }
}
