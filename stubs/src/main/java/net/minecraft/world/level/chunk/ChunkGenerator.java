/*
 * Stand-in for ChunkGenerator (Minecraft 26.1): plain deterministic terrain. The overworld height is
 * smooth value noise from the seed (mostly 62..90), with water up to sea level 63, bedrock at the
 * bottom, deepslate below 0, stone, then dirt under grass (sand, red sand or snow by biome, sand at
 * the shore). The nether and the end are flat. The world-gen heightmaps come from the same height
 * function, so they agree with the blocks a generated chunk holds. Biomes follow two climate noises.
 */
package net.minecraft.world.level.chunk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    public static final int SEA_LEVEL = 63;
    private final ResourceKey<Level> dimension;
    private final Map<String, Holder<Biome>> biomes = new ConcurrentHashMap<>();

    public ChunkGenerator(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    private boolean overworld() {
        return dimension.equals(Level.OVERWORLD);
    }

    /** First free Y above the ground of a column, water not counted. */
    public int surfaceHeight(int x, int z, RandomState random) {
        if (!overworld()) return 64;
        return (int) Math.floor(70 + 14 * random.noise(1, x / 96.0, z / 96.0) + 5 * random.noise(2, x / 24.0, z / 24.0));
    }

    /**
     * The level argument is ignored here, unlike Minecraft's noise generator, which bounds its
     * column scan by the level's height range.
     */
    public int getFirstFreeHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        int ground = surfaceHeight(x, z, random);
        return switch (type) {
            case OCEAN_FLOOR_WG, OCEAN_FLOOR -> ground;
            default -> overworld() ? Math.max(ground, SEA_LEVEL) : ground;
        };
    }

    public String biomeName(int x, int z, RandomState random) {
        if (!overworld()) return dimension.equals(Level.NETHER) ? "nether_wastes" : "the_end";
        if (surfaceHeight(x, z, random) < SEA_LEVEL - 3) return "ocean";
        double temperature = random.noise(3, x / 400.0, z / 400.0), humidity = random.noise(4, x / 400.0, z / 400.0);
        if (temperature > 0.3) return humidity < -0.2 ? "desert" : humidity < 0.1 ? "badlands" : humidity < 0.35 ? "savanna" : "jungle";
        if (temperature < -0.3) return humidity < 0 ? "snowy_plains" : "taiga";
        return humidity < -0.15 ? "plains" : humidity < 0.3 ? "forest" : "swamp";
    }

    public Holder<Biome> getBiome(int x, int z, RandomState random) {
        return biomes.computeIfAbsent(biomeName(x, z, random),
                name -> BuiltInRegistries.BIOME.get(Identifier.withDefaultNamespace(name)).orElseThrow());
    }

    private static BlockState block(String name) {
        return BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(name)).defaultBlockState();
    }

    public void fill(LevelChunk chunk, RandomState random) {
        int minY = chunk.getLevel().getMinY();
        BlockState bedrock = block("bedrock"), water = block("water");
        BlockState[] layers = !overworld() ? null : new BlockState[]{block("deepslate"), block("stone")};
        boolean nether = dimension.equals(Level.NETHER);
        BlockState flat = block(nether ? "netherrack" : "end_stone");
        for (int x = chunk.getPos().getMinBlockX(); x <= chunk.getPos().getMaxBlockX(); x++) {
            for (int z = chunk.getPos().getMinBlockZ(); z <= chunk.getPos().getMaxBlockZ(); z++) {
                int ground = surfaceHeight(x, z, random);
                if (layers == null) {
                    for (int y = minY; y < ground; y++) {
                        // The nether gets a bedrock floor only, with no bedrock roof as
                        // Minecraft's nether has; in the end, end stone reaches down to minY.
                        chunk.setBlockState(new BlockPos(x, y, z), y == minY && nether ? bedrock : flat);
                    }
                    continue;
                }
                String biome = biomeName(x, z, random);
                boolean shore = ground <= SEA_LEVEL + 1 || biome.equals("ocean");
                BlockState top = block(shore || biome.equals("desert") ? "sand" : biome.equals("badlands") ? "red_sand"
                        : biome.equals("snowy_plains") ? "snow_block" : "grass_block");
                BlockState under = block(shore || biome.equals("desert") ? "sand" : biome.equals("badlands") ? "terracotta" : "dirt");
                for (int y = minY; y < ground; y++) {
                    // Bedrock is one flat layer at minY, unlike Minecraft's uneven bedrock spread
                    // over the bottom few layers.
                    chunk.setBlockState(new BlockPos(x, y, z), y == minY ? bedrock : y < 0 ? layers[0]
                            : y < ground - 4 ? layers[1] : y == ground - 1 ? top : under);
                }
                for (int y = ground; y < SEA_LEVEL; y++) chunk.setBlockState(new BlockPos(x, y, z), water);
            }
        }
    }
}
