/* Stand-in for StructureStart (Minecraft 26.1): one placed structure: its type, owner chunk and box. */
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;

public class StructureStart {
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final BoundingBox box;

    public StructureStart(Structure structure, ChunkPos chunkPos, BoundingBox box) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.box = box;
    }

    /**
     * Vanilla checks for pieces; here, only that structure and box are non-null.
     */
    public boolean isValid() {
        return structure != null && box != null;
    }

    public ChunkPos getChunkPos() {
        return chunkPos;
    }

    public BoundingBox getBoundingBox() {
        return box;
    }

    @Override
    public String toString() {
        return "StructureStart{" + chunkPos + ", " + box + "}";
    }
}
