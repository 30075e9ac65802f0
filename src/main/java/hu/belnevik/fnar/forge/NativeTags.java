/*
 * Converts the mod's NBT and item data to vanilla types. Mod tag trees are copied into vanilla NBT
 * recursively, SNBT text is parsed into compounds, and item compounds are decoded into ItemStacks.
 * Legacy-layout items are migrated by the data fixer after named enchantment ids become numbers
 * from a bundled JSON table. Simple stacks are decoded once per id and damage, cached per registry
 * lookup, then copied at the wanted count.
 */
package hu.belnevik.fnar.forge;

import com.github.fnar.minecraft.tag.IntTag;
import com.github.fnar.minecraft.tag.StringTag;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Dynamic;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.SharedConstants;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.util.datafix.fixes.References;
import net.minecraft.world.item.ItemStack;

public final class NativeTags {

    private record PlainItem(String id, int damage) {
    }

    /**
     * Loaded once when the class is initialised; a missing or malformed resource throws there, so
     * no item decoding can run without the table.
     */
    private static final Map<String, Integer> ENCHANTMENTS = enchantments();

    // Decoded single-count stacks of plain items, per registry lookup
    private static final Map<HolderLookup.Provider, Map<PlainItem, ItemStack>> PLAIN_ITEMS =
            new WeakHashMap<>();

    /**
     * Every value under legacy_enchantment_ids must be an integer, and the returned map cannot be
     * modified.
     */
    private static Map<String, Integer> enchantments() {
        try (InputStream stream = NativeTags.class.getResourceAsStream("/data/roguelike/native_legacy_enchantments.json")) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(
                    Objects.requireNonNull(stream),
                    StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("legacy_enchantment_ids");
            var result = new HashMap<String, Integer>();
            json.entrySet().forEach(e -> result.put(e.getKey(), e.getValue().getAsInt()));
            return Map.copyOf(result);
        } catch (Exception failure) {
            throw new IllegalStateException("Pinned enchantment mapping missing", failure);
        }
    }

    /**
     * Converts recursively, so nested lists and compounds come back as new vanilla tags.
     */
    public static Tag map(com.github.fnar.minecraft.tag.Tag source) {
        return switch (source.getType()) {
            case INT -> net.minecraft.nbt.IntTag.valueOf(((IntTag) source).getValue());
            case STRING -> net.minecraft.nbt.StringTag.valueOf(((StringTag) source).getValue());
            case LIST -> {
                ListTag list = new ListTag();
                for (var tag : ((com.github.fnar.minecraft.tag.ListTag) source).getTags())
                    list.add(map(tag));
                yield list;
            }
            case COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (var entry : ((com.github.fnar.minecraft.tag.CompoundTag) source).getTags())
                    compound.put(entry.getKey(), map(entry.getValue()));
                yield compound;
            }
        };
    }

    public static CompoundTag compound(com.github.fnar.minecraft.tag.CompoundTag source) {
        return source == null ? new CompoundTag() : (CompoundTag) map(source);
    }

    /**
     * Wraps the checked syntax exception, so bad NBT text reaches callers as an unchecked
     * IllegalArgumentException.
     */
    public static CompoundTag parse(String text) {
        try {
            return TagParser.parseCompoundFully(text);
        } catch (CommandSyntaxException failure) {
            throw new IllegalArgumentException("Invalid Fnar item NBT", failure);
        }
    }

    /**
     * A Count of zero or less returns the empty stack without decoding. The cache is used only for
     * a Count up to 99 with no keys other than id, Count, Damage and an absent or empty tag; any
     * other compound is decoded in full on every call.
     */
    public static ItemStack item(HolderLookup.Provider lookup, CompoundTag original) {
        if (original.contains("Count") && original.getIntOr("Count", 0) <= 0)
            return ItemStack.EMPTY;
        if (original.contains("Count")
                && original.getIntOr("Count", 0) <= 99
                && Set.of("id", "Count", "Damage", "tag").containsAll(original.keySet())
                && (original.get("tag") == null
                        || original.get("tag") instanceof CompoundTag data && data.isEmpty())) {
            // For {id:"minecraft:stone",Count:5} the key is (minecraft:stone, 0); the first call
            // decodes a copy with Count 1, and every call returns a new stack of 5.
            PlainItem key =
                    new PlainItem(original.getStringOr("id", ""), original.getIntOr("Damage", 0));
            ItemStack template;
            synchronized (PLAIN_ITEMS) {
                Map<PlainItem, ItemStack> items =
                        PLAIN_ITEMS.computeIfAbsent(lookup, ignored -> new LinkedHashMap<>());
                // Reading does not reorder the LinkedHashMap, so eviction at 256 drops the first
                // entry put in, not the least recently used one.
                template = items.get(key);
                if (template == null) {
                    CompoundTag single = original.copy();
                    single.putInt("Count", 1);
                    template = decode(lookup, single);
                    // Evict the oldest entry once the cache is full
                    if (items.size() >= 256)
                        items.remove(items.keySet().iterator().next());
                    items.put(key, template);
                }
            }
            return template.copyWithCount(original.getIntOr("Count", 1));
        }
        return decode(lookup, original);
    }

    /**
     * Any of Count, tag or Damage marks the legacy layout; other compounds go straight to the
     * current codec. Works on a copy, so the caller's compound is left as it was.
     */
    private static ItemStack decode(HolderLookup.Provider lookup, CompoundTag original) {
        CompoundTag input = original.copy();
        // Legacy item format: migrate it with the data fixer
        if (input.contains("Count") || input.contains("tag") || input.contains("Damage")) {
            normalizeEnchantments(input);
            input = (CompoundTag) DataFixers.getDataFixer().update(
                    References.ITEM_STACK,
                    new Dynamic<>(NbtOps.INSTANCE, input),
                    1343,
                    SharedConstants.getCurrentVersion().dataVersion().version())
                    .getValue();
        }
        // The optional codec can yield an empty stack, so an empty result for a positive count,
        // read from Count or else count, throws.
        ItemStack stack = ItemStack.OPTIONAL_CODEC.parse(
                lookup.createSerializationContext(NbtOps.INSTANCE), input).getOrThrow();
        if (stack.isEmpty() && original.getIntOr("Count", original.getIntOr("count", 0)) > 0)
            throw new IllegalArgumentException("Fnar item became empty during migration: " + original);
        // The original Damage is applied again to damageable items, replacing the value the
        // migration produced.
        if (original.contains("Damage") && stack.isDamageableItem())
            stack.setDamageValue(original.getIntOr("Damage", 0));
        return stack;
    }

    // Rewrites named enchantment ids to the legacy numeric ids the data fixer expects
    private static void normalizeEnchantments(Tag tag) {
        // Rewrites ench and StoredEnchantments lists in place, at any depth of the tree.
        if (tag instanceof CompoundTag compound) {
            for (String key : List.of("ench", "StoredEnchantments")) {
                if (!(compound.get(key) instanceof ListTag list)) continue;
                for (Tag value : list) {
                    if (!(value instanceof CompoundTag entry))
                        throw new IllegalArgumentException("Invalid Fnar enchantment entry " + value);
                    // Entries without a string id are skipped. A numeric string is parsed as it
                    // is; a name gets the minecraft namespace, so "sharpness" is looked up as
                    // "minecraft:sharpness", and a name missing from the table throws.
                    Optional<String> name = entry.getString("id");
                    if (name.isEmpty()) continue;
                    String raw = name.get();
                    int number;
                    try {
                        number = Integer.parseInt(raw);
                    } catch (NumberFormatException notNumeric) {
                        String id = raw.contains(":") ? raw : "minecraft:" + raw;
                        Integer known = ENCHANTMENTS.get(id);
                        if (known == null)
                            throw new IllegalArgumentException(
                                    "No proven legacy numeric enchantment for " + raw);
                        number = known;
                    }
                    entry.putShort("id", (short) number);
                }
            }
            // Recurses over a copy of the keys into every child, including the lists just
            // rewritten, whose ids are no longer strings and are skipped.
            for (String key : new ArrayList<>(compound.keySet()))
                normalizeEnchantments(compound.get(key));
        } else if (tag instanceof ListTag list) for (Tag value : list) normalizeEnchantments(value);
    }

    private NativeTags() {
    }
}
