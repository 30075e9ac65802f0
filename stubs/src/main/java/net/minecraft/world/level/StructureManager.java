/*
 * Stand-in for StructureManager (Minecraft 26.1): resolves the structure references of a chunk to
 * their starts, read from the owner chunk when it is loaded and otherwise predicted from the seed
 * (the same start its generation stores), so resolving loads no owner chunk.
 */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final ServerLevel level;

    public StructureManager(ServerLevel level) {
        this.level = level;
    }

    public List<StructureStart> startsForStructure(int chunkX, int chunkZ, Structure structure) {
        ServerChunkCache source = level.getChunkSource();
        List<StructureStart> starts = new ArrayList<>();
        for (long owner : level.getChunk(chunkX, chunkZ).getReferencesForStructure(structure)) {
            ChunkPos pos = ChunkPos.unpack(owner);
            LevelChunk ownerChunk = source.getChunkNow(pos.x(), pos.z());
            StructureStart start = ownerChunk != null ? ownerChunk.getStartForStructure(structure)
                    : source.getGeneratorState().predictStart(structure, pos.x(), pos.z());
            if (start != null && start.isValid()) starts.add(start);
        }
        return starts;
    }
}
