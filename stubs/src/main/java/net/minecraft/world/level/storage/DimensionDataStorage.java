/*
 * Stand-in for DimensionDataStorage (Minecraft 26.1): caches SavedData by id and stores each one as
 * <data folder>/<namespace>/<path>.dat, a gzip NBT file whose root holds the codec-encoded value
 * under "data" plus the DataVersion.
 */
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.SharedConstants;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<Identifier, SavedData> cache = new LinkedHashMap<>();
    private final Map<Identifier, SavedDataType<?>> types = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    private Path file(Identifier id) {
        return id.withSuffix(".dat").resolveAgainst(dataFolder);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        SavedData data = cache.get(type.id());
        if (data == null) {
            Path file = file(type.id());
            // A file that cannot be read or decoded throws here, where vanilla logs the error and
            // goes on with a fresh value from the constructor.
            try {
                Tag stored = Files.exists(file) ? NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()).get("data") : null;
                // The type's dataFixType is never applied, so stored data is parsed as it is;
                // vanilla first upgrades it from its saved DataVersion.
                data = stored != null ? type.codec().parse(NbtOps.INSTANCE, stored).getOrThrow() : type.constructor().get();
            } catch (IOException exception) {
                throw new UncheckedIOException("Cannot read saved data " + file, exception);
            }
            cache.put(type.id(), data);
            types.put(type.id(), type);
        }
        return (T) data;
    }

    /** Writes every dirty entry now, on the calling thread. */
    public synchronized void saveAndJoin() {
        for (Map.Entry<Identifier, SavedData> entry : cache.entrySet()) {
            if (entry.getValue().isDirty()) write(types.get(entry.getKey()), entry.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void write(SavedDataType<T> type, SavedData data) {
        CompoundTag root = new CompoundTag();
        root.put("data", type.codec().encodeStart(NbtOps.INSTANCE, (T) data).getOrThrow());
        root.putInt("DataVersion", SharedConstants.getCurrentVersion().dataVersion().version());
        Path file = file(type.id());
        try {
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(root, file);
        } catch (IOException exception) {
            throw new UncheckedIOException("Cannot write saved data " + file, exception);
        }
        data.setDirty(false);
    }
}
