/* Stand-in for Minecraft's DataComponentType (Minecraft 26.1): a named item component with its NBT form. The
   codec of a component goes through NBT: any DynamicOps is converted to NbtOps and back. */
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.DynamicOps;
import java.util.function.Function;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

/**
 * The game's DataComponentType is an interface; this stub is a final class holding an NBT writer
 * and reader.
 */
public final class DataComponentType<T> {
    private final String id;
    private final Function<T, Tag> writer;
    private final Function<Tag, T> reader;

    DataComponentType(String id, Function<T, Tag> writer, Function<Tag, T> reader) {
        // Each id gets the minecraft namespace here, unlike the game, where a type's id is the key
        // it is registered under.
        this.id = "minecraft:" + id;
        this.writer = writer;
        this.reader = reader;
    }

    public String id() {
        return id;
    }

    public Tag write(T value) {
        return writer.apply(value);
    }

    public T read(Tag tag) {
        return reader.apply(tag);
    }

    // A reader or writer that throws turns into an error result.
    public static <A> Codec<A> codec(Function<A, Tag> writer, Function<Tag, A> reader) {
        return new Codec<>() {
            @Override
            public <V> DataResult<Pair<A, V>> decode(DynamicOps<V> ops, V input) {
                try {
                    return DataResult.success(Pair.of(
                            reader.apply(new Dynamic<>(ops, input).convert(NbtOps.INSTANCE).getValue()), ops.empty()));
                } catch (RuntimeException failure) {
                    return DataResult.error(() -> "Cannot decode " + input + ": " + failure.getMessage());
                }
            }

            @Override
            public <V> DataResult<V> encode(A value, DynamicOps<V> ops, V prefix) {
                try {
                    return DataResult.success(new Dynamic<>(NbtOps.INSTANCE, writer.apply(value)).convert(ops).getValue());
                } catch (RuntimeException failure) {
                    return DataResult.error(() -> "Cannot encode " + value + ": " + failure.getMessage());
                }
            }
        };
    }

    @Override
    public String toString() {
        return id;
    }
}
