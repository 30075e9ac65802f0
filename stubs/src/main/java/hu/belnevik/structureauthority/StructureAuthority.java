/*
 * Stand-in replacement for the pack's sibling structure-authority mod: decides whether a structure
 * may be written into a volume. It knows the level's structures (starts and references in loaded
 * chunks, and starts the generator state predicts for chunks not made yet) and the reservations
 * that publishReservations reads, as data, from every world/data/<owner>/structure_reservations.dat
 * (NBT data.reservations: dimension, box int[6], complete), kept per generator state. Writes it
 * has cleared run through write, which counts them as in progress.
 */
package hu.belnevik.structureauthority;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.LevelResource;

public final class StructureAuthority {
    /** complete() is true when no write the authority cleared is still being carried out in the level. */
    public record AuthorityState(Identifier dimension, int writesInProgress) {
        public boolean complete() {
            return writesInProgress == 0;
        }
    }

    private record Reservation(String owner, Identifier dimension, BoundingBox box) {
    }

    /** The owner whose reservations canReserveFnarFullyGenerated leaves to that owner's own store. */
    private static final String FNAR_OWNER = "roguelike";
    private static final Map<ChunkGeneratorStructureState, List<Reservation>> PUBLISHED = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Identifier, Integer> WRITES_IN_PROGRESS = new ConcurrentHashMap<>();

    private StructureAuthority() {
    }

    public static void publishReservations(MinecraftServer server) {
        List<Reservation> all = new ArrayList<>();
        Path data = server.getWorldPath(LevelResource.ROOT).resolve("data");
        if (Files.isDirectory(data)) {
            try (DirectoryStream<Path> owners = Files.newDirectoryStream(data, Files::isDirectory)) {
                for (Path owner : owners) {
                    Path file = owner.resolve("structure_reservations.dat");
                    if (!Files.isRegularFile(file)) continue;
                    for (Tag element : NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()).getCompoundOrEmpty("data").getListOrEmpty("reservations")) {
                        CompoundTag entry = (CompoundTag) element;
                        all.add(new Reservation(owner.getFileName().toString(), Identifier.parse(entry.getStringOr("dimension", "")),
                                BoundingBox.CODEC.parse(NbtOps.INSTANCE, entry.get("box")).getOrThrow()));
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException("Cannot read published structure reservations", exception);
            }
        }
        for (ServerLevel level : server.getAllLevels()) PUBLISHED.put(level.getChunkSource().getGeneratorState(), List.copyOf(all));
    }

    public static boolean reservationConflict(ChunkGeneratorStructureState state, Identifier dimension, BoundingBox box) {
        return reserved(state, dimension, box, null);
    }

    /** A published reservation of the dimension meets the box; those of skipOwner are ignored. */
    private static boolean reserved(ChunkGeneratorStructureState state, Identifier dimension, BoundingBox box, String skipOwner) {
        return PUBLISHED.getOrDefault(state, List.of()).stream().anyMatch(reservation -> !reservation.owner().equals(skipOwner)
                && reservation.dimension().equals(dimension) && reservation.box().intersects(box));
    }

    private static boolean reserved(ServerLevel level, BoundingBox box, String skipOwner) {
        return reserved(level.getChunkSource().getGeneratorState(), level.dimension().identifier(), box, skipOwner);
    }

    private static List<ChunkPos> columns(BoundingBox box) {
        List<ChunkPos> columns = new ArrayList<>();
        for (int x = box.minX() >> 4; x <= box.maxX() >> 4; x++) {
            for (int z = box.minZ() >> 4; z <= box.maxZ() >> 4; z++) columns.add(new ChunkPos(x, z));
        }
        return columns;
    }

    /**
     * Generated structures met by the box, read from loaded chunks only; nothing is loaded. A box
     * wholly above or below the level meets none. Throws when no loaded chunk shows a conflict but
     * a chunk column of the box is not loaded.
     */
    public static boolean existingConflict(ServerLevel level, BoundingBox box) {
        if (box.maxY() < level.getMinY() || box.minY() > level.getMaxY()) return false;
        ServerChunkCache source = level.getChunkSource();
        boolean missing = false;
        for (ChunkPos pos : columns(box)) {
            LevelChunk chunk = source.getChunkNow(pos.x(), pos.z());
            if (chunk == null) missing = true;
            else if (chunkConflict(source, chunk, box)) return true;
        }
        if (missing) throw new IllegalStateException("Structure authority check of " + box + " requires preloaded chunks");
        return false;
    }

    /** Never throws: structures in the loaded chunks of the box, and published reservations. */
    public static boolean knownExistingConflict(ServerLevel level, BoundingBox box) {
        ServerChunkCache source = level.getChunkSource();
        return columns(box).stream().map(pos -> source.getChunkNow(pos.x(), pos.z()))
                .anyMatch(chunk -> chunk != null && chunkConflict(source, chunk, box)) || reserved(level, box, null);
    }

    /** The chunk's own starts and the starts its references name (read from the owner if loaded, else predicted). */
    private static boolean chunkConflict(ServerChunkCache source, LevelChunk chunk, BoundingBox box) {
        List<StructureStart> starts = new ArrayList<>(chunk.getAllStarts().values());
        for (Map.Entry<Structure, Set<Long>> references : chunk.getAllReferences().entrySet()) {
            for (long owner : references.getValue()) {
                ChunkPos pos = ChunkPos.unpack(owner);
                LevelChunk ownerChunk = source.getChunkNow(pos.x(), pos.z());
                starts.add(ownerChunk != null ? ownerChunk.getStartForStructure(references.getKey())
                        : source.getGeneratorState().predictStart(references.getKey(), pos.x(), pos.z()));
            }
        }
        return starts.stream().anyMatch(start -> start != null && start.isValid() && start.getBoundingBox().intersects(box));
    }

    /** Structures the generator places, made or not yet, meeting the box; needs no chunk. */
    private static boolean predicted(ServerLevel level, BoundingBox box) {
        ChunkGeneratorStructureState state = level.getChunkSource().getGeneratorState();
        for (Structure structure : state.structures()) {
            int reach = structure.reachChunks();
            if (state.startsInArea(structure, (box.minX() >> 4) - reach, (box.minZ() >> 4) - reach, box.maxX() >> 4, box.maxZ() >> 4)
                    .stream().anyMatch(start -> start.isValid() && start.getBoundingBox().intersects(box))) return true;
        }
        return false;
    }

    /** Predicted or generated structures and every published reservation. */
    public static boolean conflicts(ServerLevel level, BoundingBox box) {
        return predicted(level, box) || reserved(level, box, null);
    }

    public static AuthorityState current(ServerLevel level) {
        Identifier dimension = level.dimension().identifier();
        return new AuthorityState(dimension, WRITES_IN_PROGRESS.getOrDefault(dimension, 0));
    }

    /** Needs no loaded chunk: the state is complete and the box meets no structure and no reservation of another owner. */
    public static boolean canReserveFnarFullyGenerated(ServerLevel level, BoundingBox paddedBox, AuthorityState state) {
        return state.complete() && current(level).equals(state) && !predicted(level, paddedBox) && !reserved(level, paddedBox, FNAR_OWNER);
    }

    public static boolean allLoaded(ServerLevel level, BoundingBox box) {
        return columns(box).stream().allMatch(pos -> level.getChunkSource().getChunkNow(pos.x(), pos.z()) != null);
    }

    /** Carries out writes the caller has cleared with conflicts(), in order; current() is incomplete meanwhile. */
    public static void write(ServerLevel level, Map<BlockPos, BlockState> writes) {
        Identifier dimension = level.dimension().identifier();
        WRITES_IN_PROGRESS.merge(dimension, 1, Integer::sum);
        try {
            writes.forEach((pos, state) -> level.setBlock(pos, state, Block.UPDATE_ALL));
        } finally {
            WRITES_IN_PROGRESS.merge(dimension, -1, Integer::sum);
        }
    }
}
