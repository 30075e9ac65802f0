/* Stand-in for Minecraft's TagValueInput (Minecraft 26.1): a ValueInput over a CompoundTag that reports values of
   the wrong shape to a ProblemReporter. */
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public final class TagValueInput implements ValueInput {
    private final ProblemReporter reporter;
    private final HolderLookup.Provider lookup;
    private final CompoundTag input;

    private TagValueInput(ProblemReporter reporter, HolderLookup.Provider lookup, CompoundTag input) {
        this.reporter = reporter;
        this.lookup = lookup;
        this.input = input;
    }

    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider lookup, CompoundTag input) {
        return new TagValueInput(reporter, lookup, input);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = input.get(key);
        if (tag == null)
            return Optional.empty();
        DataResult<T> result;
        try {
            result = codec.parse(lookup.createSerializationContext(NbtOps.INSTANCE), tag);
        } catch (RuntimeException failure) {
            result = DataResult.error(failure::toString);
        }
        result.error().ifPresent(error -> reporter.report("Failed to read field '" + key + "': " + error));
        return result.result();
    }

    private Optional<Number> number(String key) {
        Tag tag = input.get(key);
        // Vanilla reads a non-numeric field as the fallback without reporting it; this stub
        // reports it too.
        if (tag != null && tag.asNumber().isEmpty())
            reporter.report("Expected a number in field '" + key + "', got " + tag);
        return tag == null ? Optional.empty() : tag.asNumber();
    }

    @Override
    public int getIntOr(String key, int fallback) { return number(key).map(Number::intValue).orElse(fallback); }

    @Override
    public long getLongOr(String key, long fallback) { return number(key).map(Number::longValue).orElse(fallback); }
}
