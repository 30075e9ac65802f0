/*
 * Stand-in for LevelChunk (Minecraft 26.1): a 16-wide column of 16x16x16 sections of block states
 * (a null section is all air), its block entities, its structure starts and the structure
 * references (packed owner chunk positions) of starts whose boxes reach into it. It saves to and
 * loads from NBT: per section a palette of encoded block states plus one palette index per block.
 */
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class LevelChunk extends ChunkAccess {
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    private final Level level;
    private final BlockState[][] sections;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Structure, StructureStart> starts = new LinkedHashMap<>();
    private final Map<Structure, Set<Long>> references = new LinkedHashMap<>();
    private boolean unsaved;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
        this.sections = new BlockState[(level.getMaxY() - level.getMinY() + 1) >> 4][];
    }

    public Level getLevel() {
        return level;
    }

    public BlockState getBlockState(BlockPos pos) {
        return getBlockState(pos.getX(), pos.getY(), pos.getZ());
    }

    public BlockState getBlockState(int x, int y, int z) {
        int section = (y - level.getMinY()) >> 4;
        if (section < 0 || section >= sections.length || sections[section] == null) return AIR;
        return sections[section][index(x, y, z)];
    }

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | x & 15;
    }

    /** Returns the previous state; out-of-range Y changes nothing. */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        // Unlike Minecraft, which returns null when the state is unchanged or an air state meets
        // an empty section, and which adds or removes block entities and updates heightmaps, this
        // returns the given or old state and only writes the section array.
        int y = pos.getY(), section = (y - level.getMinY()) >> 4;
        if (section < 0 || section >= sections.length) return state;
        if (sections[section] == null) {
            if (state.isAir()) return state;
            sections[section] = new BlockState[4096];
            java.util.Arrays.fill(sections[section], AIR);
        }
        int i = index(pos.getX(), y, pos.getZ());
        BlockState old = sections[section][i];
        sections[section][i] = state;
        if (old != state) unsaved = true;
        return old;
    }

    /** First free Y above the highest block that the heightmap kind counts, or minY if none. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // Scans the column top down on every call instead of keeping heightmaps, and returns one
        // above the highest counted block, whereas Minecraft's chunk getHeight returns that
        // block's own Y.
        var counts = type.isOpaque();
        for (int y = level.getMaxY(); y >= level.getMinY(); y--) {
            if (counts.test(getBlockState(x, y, z))) return y + 1;
        }
        return level.getMinY();
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return Collections.unmodifiableMap(blockEntities);
    }

    public void setBlockEntity(BlockEntity entity) {
        blockEntities.put(entity.getBlockPos(), entity);
        unsaved = true;
    }

    public void removeBlockEntity(BlockPos pos) {
        if (blockEntities.remove(pos) != null) unsaved = true;
    }

    public StructureStart getStartForStructure(Structure structure) {
        return starts.get(structure);
    }

    public void setStartForStructure(Structure structure, StructureStart start) {
        starts.put(structure, start);
        unsaved = true;
    }

    public Map<Structure, StructureStart> getAllStarts() {
        return Collections.unmodifiableMap(starts);
    }

    public Set<Long> getReferencesForStructure(Structure structure) {
        return Collections.unmodifiableSet(references.getOrDefault(structure, Set.of()));
    }

    public void addReferenceForStructure(Structure structure, long ownerChunk) {
        references.computeIfAbsent(structure, ignored -> new LinkedHashSet<>()).add(ownerChunk);
        unsaved = true;
    }

    public Map<Structure, Set<Long>> getAllReferences() {
        return Collections.unmodifiableMap(references);
    }

    /** Block entities can change without telling the chunk, so a chunk holding any is always saved. */
    public boolean isUnsaved() {
        return unsaved || !blockEntities.isEmpty();
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }

    public CompoundTag save() {
        CompoundTag root = new CompoundTag();
        root.putInt("xPos", chunkPos.x());
        root.putInt("zPos", chunkPos.z());
        root.putString("Status", "minecraft:full");
        ListTag sectionList = new ListTag();
        for (int s = 0; s < sections.length; s++) {
            if (sections[s] == null) continue;
            Map<BlockState, Integer> ids = new IdentityHashMap<>();
            ListTag palette = new ListTag();
            int[] data = new int[4096];
            for (int i = 0; i < 4096; i++) {
                BlockState state = sections[s][i];
                data[i] = ids.computeIfAbsent(state, key -> {
                    palette.add(BlockState.CODEC.encodeStart(NbtOps.INSTANCE, key).getOrThrow());
                    return palette.size() - 1;
                });
            }
            CompoundTag section = new CompoundTag();
            section.putInt("Y", (level.getMinY() >> 4) + s);
            section.put("palette", palette);
            // One int per block in a plain int array; Minecraft keeps the palette and bit-packed
            // long data inside a block_states compound and also saves biomes per section.
            section.putIntArray("data", data);
            sectionList.add(section);
        }
        root.put("sections", sectionList);
        ListTag entities = new ListTag();
        for (BlockEntity entity : blockEntities.values()) entities.add(entity.saveWithFullMetadata(level.registryAccess()));
        root.put("block_entities", entities);
        CompoundTag startTag = new CompoundTag(), referenceTag = new CompoundTag();
        // Only the bounding box is kept per start; Minecraft saves a compound holding the
        // structure id, chunk position and its pieces.
        starts.forEach((structure, start) -> startTag.store(key(structure), BoundingBox.CODEC, start.getBoundingBox()));
        references.forEach((structure, owners) ->
                referenceTag.putLongArray(key(structure), owners.stream().mapToLong(Long::longValue).toArray()));
        CompoundTag structures = new CompoundTag();
        structures.put("starts", startTag);
        structures.put("References", referenceTag);
        root.put("structures", structures);
        return root;
    }

    private static String key(Structure structure) {
        return BuiltInRegistries.STRUCTURE.getKey(structure).toString();
    }

    public static LevelChunk load(Level level, ChunkPos pos, CompoundTag root) {
        LevelChunk chunk = new LevelChunk(level, pos);
        for (Tag element : root.getListOrEmpty("sections")) {
            CompoundTag section = (CompoundTag) element;
            int s = section.getIntOr("Y", 0) - (level.getMinY() >> 4);
            List<BlockState> palette = section.getListOrEmpty("palette").stream()
                    .map(tag -> BlockState.CODEC.parse(NbtOps.INSTANCE, tag).getOrThrow()).toList();
            int[] data = section.getIntArray("data").orElseThrow();
            BlockState[] states = new BlockState[4096];
            for (int i = 0; i < 4096; i++) states[i] = palette.get(data[i]);
            chunk.sections[s] = states;
        }
        for (Tag element : root.getListOrEmpty("block_entities")) {
            CompoundTag tag = (CompoundTag) element;
            BlockPos at = new BlockPos(tag.getIntOr("x", 0), tag.getIntOr("y", 0), tag.getIntOr("z", 0));
            BlockEntity entity = BlockEntity.loadStatic(at, chunk.getBlockState(at), tag, level.registryAccess());
            if (entity != null) {
                entity.setLevel(level);
                chunk.blockEntities.put(at, entity);
            }
        }
        CompoundTag structures = root.getCompoundOrEmpty("structures");
        CompoundTag startTag = structures.getCompoundOrEmpty("starts"), referenceTag = structures.getCompoundOrEmpty("References");
        for (String id : startTag.keySet()) {
            Structure structure = BuiltInRegistries.STRUCTURE.getValue(Identifier.parse(id));
            if (structure != null) chunk.starts.put(structure, new StructureStart(structure, pos,
                    startTag.read(id, BoundingBox.CODEC).orElseThrow()));
        }
        for (String id : referenceTag.keySet()) {
            Structure structure = BuiltInRegistries.STRUCTURE.getValue(Identifier.parse(id));
            if (structure == null) continue;
            for (long owner : referenceTag.getLongArray(id).orElseThrow()) chunk.addReferenceForStructure(structure, owner);
        }
        return chunk;
    }
}
