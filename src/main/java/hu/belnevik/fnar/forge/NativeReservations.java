/*
 * Keeps dungeon reservations in a SavedData store registered under TYPE; each entry holds an id, a
 * dimension, an inclusive box and a completion flag. reserve and complete change the in-memory
 * map, then flush saves, reads the file back through fromDisk and compares it with memory before
 * publishing to StructureAuthority. If that fails, the change is undone and the exception
 * rethrown. Entries leave the store only as copies with new boxes, and every public path except
 * data checks the server thread.
 */
package hu.belnevik.fnar.forge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import hu.belnevik.structureauthority.StructureAuthority;
import hu.belnevik.structureauthority.Volumes;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.LevelResource;

/** Durable, SavedData-owned dungeon reservation store integrated with StructureAuthority. */
public final class NativeReservations {
    /**
     * A string that UUID.fromString rejects becomes a codec error rather than an exception.
     */
    private static final Codec<UUID> UUID_CODEC = Codec.STRING.comapFlatMap(
            raw -> {
                try {
                    return DataResult.success(UUID.fromString(raw));
                } catch (IllegalArgumentException exception) {
                    return DataResult.error(() -> "Invalid reservation UUID");
                }
            }, UUID::toString);
    public record Entry(UUID id, Identifier dimension, BoundingBox box, boolean complete) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                UUID_CODEC.fieldOf("id").forGetter(Entry::id),
                Identifier.CODEC.fieldOf("dimension").forGetter(Entry::dimension),
                BoundingBox.CODEC.fieldOf("box").forGetter(Entry::box),
                Codec.BOOL.fieldOf("complete").forGetter(Entry::complete))
                .apply(instance, Entry::new));
    }

    /** Owns the reservation map; callers receive copies of entries and cannot bypass intersection logic. */
    public static final class Store extends SavedData {
        /**
         * Encoded as a list under "reservations" in insertion order; decoding rebuilds the map
         * through the private constructor.
         */
        public static final Codec<Store> CODEC = Entry.CODEC.listOf().fieldOf("reservations")
                .xmap(Store::new, store -> List.copyOf(store.entries.values())).codec();
        private final Map<UUID, Entry> entries = new LinkedHashMap<>();

        public Store() {
        }

        private Store(List<Entry> values) {
            // A repeated id throws, so a stored list with duplicates fails to decode instead of
            // keeping the later entry.
            for (Entry entry : values) if (entries.put(entry.id(), entry) != null)
                throw new IllegalArgumentException("Duplicate Fnar reservation ID");
        }

        public boolean conflicts(Identifier dimension, BoundingBox area) {
            // Boxes conflict only within the same dimension, and touching bounds count as
            // intersecting.
            return entries.values().stream().anyMatch(entry ->
                    entry.dimension().equals(dimension) && entry.box().intersects(area));
        }

        public Optional<Entry> get(UUID id) {
            return Optional.ofNullable(entries.get(id)).map(entry -> new Entry(entry.id(), entry.dimension(),
                    copy(entry.box()), entry.complete()));
        }

        public List<Entry> snapshot() {
            return entries.values().stream().map(entry -> new Entry(entry.id(), entry.dimension(),
                    copy(entry.box()), entry.complete())).toList();
        }

        /**
         * Ids that are absent are ignored; nothing reaches disk until flush.
         */
        void removeForQa(Collection<UUID> ids) {
            for (UUID id : ids) entries.remove(id);
            setDirty();
        }
    }

    public static final SavedDataType<Store> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("roguelike", "structure_reservations"),
            Store::new, Store.CODEC, null);

    private static void requireServerThread(MinecraftServer server) {
        if (!server.isSameThread()) throw new IllegalStateException("Fnar reservations require the server thread");
    }

    public static Store store(MinecraftServer server) {
        requireServerThread(server);
        // Returns the cached store, creating an empty one when none exists.
        return server.getDataStorage().computeIfAbsent(TYPE);
    }

    private static BoundingBox copy(BoundingBox source) {
        return new BoundingBox(source.minX(), source.minY(), source.minZ(),
                source.maxX(), source.maxY(), source.maxZ());
    }

    /** Reserves the volume if it is free, then flushes to disk and publishes the reservations. */
    public static Optional<Entry> reserve(MinecraftServer server, Identifier dimension, BoundingBox box) {
        requireServerThread(server);
        ServerLevel level = null;
        for (ServerLevel candidate : server.getAllLevels()) if (candidate.dimension().identifier().equals(dimension)) {
            level = candidate;
            break;
        }
        // StructureAuthority is given the box padded by 8 through Volumes.pad; the conflict check
        // below uses the unpadded box.
        if (level == null || !StructureAuthority.canReserveFnarFullyGenerated(level,
                Volumes.pad(box, 8), StructureAuthority.current(level))) return Optional.empty();
        Store store = store(server);
        if (store.conflicts(dimension, box)) return Optional.empty();
        // Stores a copy, so later changes to the caller's box cannot move the reservation.
        Entry entry = new Entry(UUID.randomUUID(), dimension, copy(box), false);
        store.entries.put(entry.id(), entry);
        store.setDirty();
        try {
            flush(server);
            return Optional.of(new Entry(entry.id(), entry.dimension(), copy(entry.box()), false));
        } catch (RuntimeException exception) {
            // Undoes the insert when the write or read-back fails, so memory never keeps an entry
            // that flush rejected.
            store.entries.remove(entry.id());
            store.setDirty();
            throw exception;
        }
    }

    public static void complete(MinecraftServer server, UUID id) {
        Store store = store(server);
        // Throws for an unknown id before anything changes.
        Entry current = store.get(id).orElseThrow();
        store.entries.put(id, new Entry(id, current.dimension(), copy(current.box()), true));
        store.setDirty();
        try {
            flush(server);
        } catch (RuntimeException exception) {
            store.entries.put(id, current);
            store.setDirty();
            throw exception;
        }
    }

    public static CompoundTag data(MinecraftServer server) {
        // The codec encodes a map of fields, so the result is a compound tag.
        return (CompoundTag) Store.CODEC.encodeStart(NbtOps.INSTANCE, store(server)).getOrThrow();
    }

    /** Reads the saved reservation file directly from disk, bypassing the SavedData cache. */
    public static Store fromDisk(MinecraftServer server) {
        requireServerThread(server);
        // Builds the path from TYPE's id plus .dat under the world's data folder.
        Path file = TYPE.id().withSuffix(".dat").resolveAgainst(server.getWorldPath(LevelResource.ROOT)
                .resolve("data"));
        try {
            CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            // The store lives under the file's "data" compound; if that is missing it reads as
            // empty and fails, because "reservations" is required.
            return Store.CODEC.parse(NbtOps.INSTANCE, root.getCompoundOrEmpty("data")).getOrThrow();
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot read back Fnar reservations", exception);
        }
    }

    public static void flush(MinecraftServer server) {
        requireServerThread(server);
        // Writes all dirty saved data and waits, so the read-back sees the current state.
        server.getDataStorage().saveAndJoin();
        Store disk = fromDisk(server);
        Store cached = store(server);
        // Compares the encoded forms, so every field and the entry order must match.
        if (!Store.CODEC.encodeStart(NbtOps.INSTANCE, cached).getOrThrow()
                .equals(Store.CODEC.encodeStart(NbtOps.INSTANCE, disk).getOrThrow()))
            throw new IllegalStateException("Fnar reservation write did not persist exactly");
        // Reached only after the disk copy matches memory.
        StructureAuthority.publishReservations(server);
    }

    private NativeReservations() {
    }
}
