/*
 * Stand-in for ChunkGeneratorStructureState (Minecraft 26.1): where structures start, known from the
 * seed before any chunk exists. Each structure has one candidate chunk per grid cell of `spacing`
 * chunks (vanilla's random spread: offset below spacing - separation, seeded from the cell, the
 * world seed and the salt); the start is kept when the biome at that chunk suits the structure.
 * Only the overworld has structures.
 */
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class ChunkGeneratorStructureState {
    private final long seed;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final boolean enabled;

    public ChunkGeneratorStructureState(long seed, ChunkGenerator generator, RandomState randomState, boolean enabled) {
        this.seed = seed;
        this.generator = generator;
        this.randomState = randomState;
        this.enabled = enabled;
    }

    public List<Structure> structures() {
        List<Structure> all = new ArrayList<>();
        if (enabled) BuiltInRegistries.STRUCTURE.forEach(all::add);
        return all;
    }

    private Random cellRandom(Structure structure, int cellX, int cellZ) {
        return new Random(cellX * 341873128712L + cellZ * 132897987541L + seed + structure.salt);
    }

    /** The one chunk of grid cell (cellX, cellZ) where the structure may start. */
    public ChunkPos gridChunk(Structure structure, int cellX, int cellZ) {
        Random random = cellRandom(structure, cellX, cellZ);
        int range = structure.spacing - structure.separation;
        return new ChunkPos(cellX * structure.spacing + random.nextInt(range), cellZ * structure.spacing + random.nextInt(range));
    }

    /** The start this chunk owns for the structure, or null. */
    public StructureStart predictStart(Structure structure, int chunkX, int chunkZ) {
        if (!enabled) return null;
        int cellX = Math.floorDiv(chunkX, structure.spacing), cellZ = Math.floorDiv(chunkZ, structure.spacing);
        Random random = cellRandom(structure, cellX, cellZ);
        int range = structure.spacing - structure.separation;
        if (cellX * structure.spacing + random.nextInt(range) != chunkX
                || cellZ * structure.spacing + random.nextInt(range) != chunkZ) return null;
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        if (!structure.allowsBiome(generator.biomeName(pos.getMiddleBlockX(), pos.getMiddleBlockZ(), randomState))) return null;
        int sizeX = structure.minSize + random.nextInt(structure.maxSize - structure.minSize + 1);
        int sizeZ = structure.minSize + random.nextInt(structure.maxSize - structure.minSize + 1);
        int minX = pos.getMinBlockX() + random.nextInt(8), minZ = pos.getMinBlockZ() + random.nextInt(8);
        int base = structure.surface ? generator.surfaceHeight(minX + sizeX / 2, minZ + sizeZ / 2, randomState) : 0;
        return new StructureStart(structure, pos, new BoundingBox(minX, base + structure.minY, minZ,
                minX + sizeX - 1, base + structure.maxY, minZ + sizeZ - 1));
    }

    /** Starts (predicted) whose boxes reach into this chunk column, its own start included. */
    public List<StructureStart> startsReaching(Structure structure, int chunkX, int chunkZ) {
        List<StructureStart> found = new ArrayList<>();
        int reach = structure.reachChunks();
        for (StructureStart start : startsInArea(structure, chunkX - reach, chunkZ - reach, chunkX, chunkZ)) {
            if (start.getBoundingBox().intersects(chunkX << 4, chunkZ << 4, (chunkX << 4) + 15, (chunkZ << 4) + 15)) {
                found.add(start);
            }
        }
        return found;
    }

    /** Starts (predicted) owned by chunks in the inclusive chunk rectangle. */
    public List<StructureStart> startsInArea(Structure structure, int minChunkX, int minChunkZ, int maxChunkX, int maxChunkZ) {
        List<StructureStart> found = new ArrayList<>();
        if (!enabled) return found;
        for (int cellX = Math.floorDiv(minChunkX, structure.spacing); cellX <= Math.floorDiv(maxChunkX, structure.spacing); cellX++) {
            for (int cellZ = Math.floorDiv(minChunkZ, structure.spacing); cellZ <= Math.floorDiv(maxChunkZ, structure.spacing); cellZ++) {
                ChunkPos grid = gridChunk(structure, cellX, cellZ);
                if (grid.x() < minChunkX || grid.x() > maxChunkX || grid.z() < minChunkZ || grid.z() > maxChunkZ) continue;
                StructureStart start = predictStart(structure, grid.x(), grid.z());
                if (start != null) found.add(start);
            }
        }
        return found;
    }

    /** Stores the chunk's own starts and a reference in it for every start that reaches it. */
    public void placeStructures(LevelChunk chunk) {
        ChunkPos pos = chunk.getPos();
        for (Structure structure : structures()) {
            StructureStart own = predictStart(structure, pos.x(), pos.z());
            if (own != null) chunk.setStartForStructure(structure, own);
            for (StructureStart start : startsReaching(structure, pos.x(), pos.z())) {
                chunk.addReferenceForStructure(structure, start.getChunkPos().pack());
            }
        }
    }
}
