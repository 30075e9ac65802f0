/*
 * Runs a fixed set of conversion checks against a running server's registries, then writes a JSON
 * report of the results. Each check hand-builds legacy item NBT, passes it through NativeTags, and
 * asserts properties of the resulting ItemStack's components, count, damage or item type. Every
 * check goes through check, which records its outcome in the shared static checks map and errors
 * list. At the end, run reads both collections to build the report and writes it under a qa
 * directory relative to the working directory.
 */
package hu.belnevik.fnar.forge;

import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

public final class NativeItemDataChecks {
    /**
     * Maps check name to outcome in insertion order, so the report lists checks in the order run
     * declares them; a repeated name overwrites its earlier entry.
     */
    private static final Map<String, Boolean> checks = new LinkedHashMap<>();

    /**
     * Holds one "name: reason" line per failed check; run clears it first, so calling run again in
     * the same process reports only the new failures.
     */
    private static final List<String> errors = new ArrayList<>();

    private NativeItemDataChecks() {
    }

    /**
     * Needs a started server because enchantment lookups and codec serialization go through its
     * registry access; a file write failure at the end is rethrown unchecked after all checks have
     * run.
     */
    public static void run(MinecraftServer server) {
        checks.clear();
        errors.clear();
        var registries = server.registryAccess();

        // The id is already in current form, and the check expects the legacy Damage value of 19
        // to survive as the stack's damage.
        check("current_tool_id_retains_legacy_wear",
            () -> NativeTags.item(registries, stack("netherite_sword", 1, 19, new CompoundTag())).getDamageValue() == 19);

        // Legacy id "fish" with damage 1 must become salmon, and the legacy Count of 7 must carry
        // over.
        check("legacy_count_and_salmon_variant", () -> {
            var salmon = NativeTags.item(registries, stack("fish", 7, 1, new CompoundTag()));
            return salmon.is(Items.SALMON) && salmon.getCount() == 7;
        });

        check("legacy_dye_variant", () -> NativeTags.item(registries, stack("dye", 8, 10, new CompoundTag()))
            .is(BuiltInRegistries.ITEM.getValue(Identifier.parse("minecraft:lime_dye"))));

        check("legacy_enchanted_golden_apple",
            () -> NativeTags.item(registries, stack("golden_apple", 1, 1, new CompoundTag())).is(Items.ENCHANTED_GOLDEN_APPLE));

        // The display Name here is a plain string rather than JSON text, and the check expects it
        // as the hover name alongside damage 37.
        check("legacy_damage_and_plain_custom_name", () -> {
            var tag = new CompoundTag();
            var display = new CompoundTag();
            display.putString("Name", "Funny sword");
            tag.put("display", display);
            var sword = NativeTags.item(registries, stack("diamond_sword", 1, 37, tag));
            return sword.getDamageValue() == 37 && sword.getHoverName().getString().equals("Funny sword");
        });

        check("legacy_lore_preserved", () -> {
            var tag = NativeTags.parse("{display:{Lore:['First line','Second line']}}");
            var stack = NativeTags.item(registries, stack("iron_sword", 1, 0, tag));
            var lore = stack.get(DataComponents.LORE);
            return lore != null && lore.lines().size() == 2
                && lore.lines().get(1).getString().equals("Second line");
        });

        // A stored enchantment with a namespaced string id must land in the book's stored
        // enchantments component at level 2.
        check("legacy_named_stored_enchantment", () -> {
            var tag = NativeTags.parse("{StoredEnchantments:[{id:'minecraft:unbreaking',lvl:2s}]}");
            var book = NativeTags.item(registries, stack("enchanted_book", 1, 0, tag));
            var unbreaking = registries.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.UNBREAKING);
            return book.get(DataComponents.STORED_ENCHANTMENTS).getLevel(unbreaking) == 2;
        });

        // Uses the legacy "ench" list with a numeric short id, unlike the string ids in the stored
        // enchantment check.
        check("legacy_numeric_weapon_enchantment", () -> {
            var tag = NativeTags.parse("{ench:[{id:16s,lvl:3s}]}");
            var sword = NativeTags.item(registries, stack("iron_sword", 1, 0, tag));
            var sharpness = registries.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SHARPNESS);
            return sword.get(DataComponents.ENCHANTMENTS).getLevel(sharpness) == 3;
        });

        check("legacy_unbreakable_flag", () -> NativeTags.item(registries, stack(
            "bow", 1, 12, NativeTags.parse("{Unbreakable:1b}"))).has(DataComponents.UNBREAKABLE));

        // An unrecognised key must not be dropped; the check expects it in the custom data
        // component with its value of 736 unchanged.
        check("arbitrary_funny_item_data_preserved", () -> {
            var stack = NativeTags.item(registries, stack("stick", 1, 0, NativeTags.parse("{FunnyPower:736}")));
            return stack.get(DataComponents.CUSTOM_DATA).copyTag().getIntOr("FunnyPower", 0) == 736;
        });

        // Pages are stored as JSON text strings, so this check requires them to be parsed into
        // components whose plain text is "First page".
        check("legacy_written_book_content", () -> {
            var tag = new CompoundTag();
            tag.putString("author", "Quill");
            tag.putString("title", "Ledger");
            var pages = new ListTag();
            pages.add(StringTag.valueOf("{\"text\":\"First page\"}"));
            tag.put("pages", pages);
            var book = NativeTags.item(registries, stack("written_book", 1, 0, tag));
            var content = book.get(DataComponents.WRITTEN_BOOK_CONTENT);
            return content != null && content.author().equals("Quill")
                && content.title().raw().equals("Ledger") && content.pages().size() == 1
                && content.pages().getFirst().raw().getString().equals("First page");
        });

        // Passes only if the custom effect list entry appears among all effects with duration 200
        // and amplifier 1, and the custom color is kept; the base Potion entry itself is not
        // checked.
        check("legacy_potion_and_custom_effect", () -> {
            var tag = NativeTags.parse(
                "{Potion:'minecraft:strong_healing',CustomPotionColor:123456,"
                    + "CustomPotionEffects:[{Id:19b,Amplifier:1b,Duration:200}]}");
            var potion = NativeTags.item(registries, stack("splash_potion", 1, 0, tag));
            var data = potion.get(DataComponents.POTION_CONTENTS);
            var custom = false;
            for (var effect : data.getAllEffects()) {
                if (effect.is(MobEffects.POISON) && effect.getDuration() == 200
                    && effect.getAmplifier() == 1) {
                    custom = true;
                }
            }
            return potion.is(Items.SPLASH_POTION) && custom
                && data.customColor().orElse(0) == 123456;
        });

        // Combines an id rename with component conversion: the rocket must keep count 3, flight 2
        // and exactly one explosion.
        check("legacy_firework_payload", () -> {
            var tag = NativeTags.parse(
                "{Fireworks:{Flight:2b,Explosions:[{Type:1b,Colors:[I;16711680],"
                    + "Trail:1b,Flicker:1b}]}}");
            var stack = NativeTags.item(registries, stack("fireworks", 3, 0, tag));
            var fireworks = stack.get(DataComponents.FIREWORKS);
            return stack.is(Items.FIREWORK_ROCKET) && stack.getCount() == 3
                && fireworks.flightDuration() == 2 && fireworks.explosions().size() == 1;
        });

        // The check expects the legacy damage value to pick the banner's item colour and the
        // pattern's numeric Color to decode to the dye colour it tests for.
        check("legacy_banner_color_and_pattern", () -> {
            var tag = NativeTags.parse(
                "{BlockEntityTag:{Patterns:[{Pattern:'bs',Color:0}]}}");
            var stack = NativeTags.item(registries, stack("banner", 1, 1, tag));
            var patterns = stack.get(DataComponents.BANNER_PATTERNS);
            return stack.is(BuiltInRegistries.ITEM.getValue(
                Identifier.parse("minecraft:red_banner")))
                && patterns.layers().size() == 1
                && patterns.layers().getFirst().color() == DyeColor.BLACK;
        });

        // Only the modifier amount of 4.0 is checked; the attribute name, slot and UUID mapping
        // are not asserted.
        check("legacy_attribute_modifier", () -> {
            var tag = NativeTags.parse(
                "{AttributeModifiers:[{AttributeName:'generic.maxHealth',Name:'Quill health',"
                    + "Amount:4.0d,Operation:0,UUIDMost:4L,UUIDLeast:5L,Slot:'feet'}]}");
            var stack = NativeTags.item(registries, stack("diamond_boots", 1, 3, tag));
            var modifiers = stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
            return modifiers != null && modifiers.modifiers().stream()
                .anyMatch(modifier -> modifier.modifier().amount() == 4.0);
        });

        // Slot 26 is the last index of a 27-slot chest, so this exercises the upper bound of
        // nested container conversion and the nested item's damage of 7.
        check("nested_chest_last_slot_and_item_damage", () -> {
            var nestedSword = stack("diamond_sword", 1, 7, new CompoundTag());
            nestedSword.putByte("Slot", (byte) 26);
            var items = new ListTag();
            items.add(nestedSword);
            var blockEntity = new CompoundTag();
            blockEntity.putString("id", "minecraft:chest");
            blockEntity.put("Items", items);
            var tag = new CompoundTag();
            tag.put("BlockEntityTag", blockEntity);
            var chest = NativeTags.item(registries, stack("chest", 1, 0, tag));
            // The list is presized to 27 empty stacks because copyInto fills an existing list, and
            // get(26) must be in range.
            var decoded = NonNullList.withSize(27, ItemStack.EMPTY);
            chest.get(DataComponents.CONTAINER).copyInto(decoded);
            return decoded.get(26).is(Items.DIAMOND_SWORD) && decoded.get(26).getDamageValue() == 7;
        });

        // Takes a deep copy before conversion and compares afterwards, so any in-place rewrite of
        // the input compound makes this fail.
        check("source_nbt_not_mutated", () -> {
            var source = stack("enchanted_book", 1, 0,
                NativeTags.parse("{StoredEnchantments:[{id:'unbreaking',lvl:2s}]}"));
            var before = source.copy();
            NativeTags.item(registries, source);
            return before.equals(source);
        });

        // A legacy Count of 0 must give an empty stack rather than a one-item stack.
        check("zero_count_stays_empty",
            () -> NativeTags.item(registries, stack("diamond", 0, 0, new CompoundTag())).isEmpty());

        // Encodes a converted stack with the vanilla codec into modern NBT and feeds that back in,
        // so NativeTags.item must also accept current-format input and give an identical stack.
        check("modern_component_roundtrip", () -> {
            var sword = NativeTags.item(registries, stack(
                "diamond_sword", 1, 9, NativeTags.parse("{display:{Name:'A blade'}}")));
            var encoded = ItemStack.OPTIONAL_CODEC.encodeStart(
                registries.createSerializationContext(NbtOps.INSTANCE), sword).getOrThrow();
            // The cast assumes the codec encodes a non-empty stack as a compound tag.
            var decoded = NativeTags.item(registries, (CompoundTag) encoded);
            return ItemStack.matches(sword, decoded);
        });

        // Passes only when the conversion throws a RuntimeException for an id with no registered
        // item.
        check("unknown_item_not_silently_discarded", () -> rejects(() -> NativeTags.item(
            registries, stack("bogus:missing", 1, 0, new CompoundTag()))));
        check("malformed_snbt_rejected", () -> rejects(() -> NativeTags.parse("{broken:")));

        // Uses the library's own CompoundTag type, fully qualified to avoid clashing with the
        // imported vanilla class, and checks that int and string values survive conversion.
        check("fnar_compound_and_list_values_preserved", () -> {
            var tag = new com.github.fnar.minecraft.tag.CompoundTag()
                .withTag("value", 12).withTag("label", "Quill");
            var nbt = NativeTags.compound(tag);
            return nbt.getIntOr("value", 0) == 12 && nbt.getStringOr("label", "").equals("Quill");
        });

        var report = new LinkedHashMap<String, Object>();
        report.put("checked_at", Instant.now().toString());
        report.put("checks", checks);
        report.put("errors", errors);
        // Overall pass needs both no false entries and no error lines; both hold or fail together
        // under check, so either test alone would give the same answer.
        report.put("passed", !checks.containsValue(false) && errors.isEmpty());
        // These two flags are always written as false, marking areas this suite does not cover.
        report.put("full_item_family_mapping_verified", false);
        report.put("dungeon_world_generation_verified", false);
        // createDirectories does nothing if qa already exists, so repeated runs overwrite the same
        // report file.
        try {
            Files.createDirectories(Path.of("qa"));
            Files.writeString(Path.of("qa/fnar-item-runtime.json"),
                new GsonBuilder().setPrettyPrinting().create().toJson(report) + "\n");
        }
        catch (Exception caught) {
            throw new IllegalStateException(caught);
        }
    }

    // Records the outcome of one check; a thrown failure counts as a failed check.
    private static void check(String name, Supplier<Boolean> test) {
        // Auto-unboxing of the Supplier result means a null return throws here and is recorded as
        // a failure rather than escaping.
        try {
            boolean passed = test.get();
            checks.put(name, passed);
            if (!passed) {
                errors.add(name + ": false");
            }
        }
        catch (Throwable caught) {
            // Catching Throwable also turns Errors thrown inside a test into a failed check
            // instead of aborting the remaining checks.
            checks.put(name, false);
            errors.add(name + ": " + caught);
        }
    }

    /**
     * Returns true only when the operation throws a RuntimeException; finishing normally returns
     * false, and an Error propagates to check, which records a failure.
     */
    private static boolean rejects(Runnable operation) {
        try {
            operation.run();
            return false;
        }
        catch (RuntimeException expected) {
            return true;
        }
    }

    /**
     * Builds a legacy-format item compound; package-private so other code in this package can
     * build the same fixtures.
     */
    static CompoundTag stack(String id, int count, int damage, CompoundTag tag) {
        var stack = new CompoundTag();
        // Bare ids get the minecraft namespace, so "fish" becomes "minecraft:fish", while
        // "bogus:missing" is kept as written.
        stack.putString("id", id.contains(":") ? id : "minecraft:" + id);
        stack.putInt("Count", count);
        // Damage is narrowed to a short, so values beyond the short range wrap; for example 40000
        // is stored as -25536.
        stack.putShort("Damage", (short) damage);
        stack.put("tag", tag);
        return stack;
    }
}
