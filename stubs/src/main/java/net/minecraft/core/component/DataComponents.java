/* Stand-in for Minecraft's DataComponents (Minecraft 26.1): the item components the callers use, each with its
   vanilla (1.21.5+) NBT form. */
package net.minecraft.core.component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.Filterable;
import net.minecraft.util.Unit;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

public final class DataComponents {
    private static final Map<String, DataComponentType<?>> BY_ID = new HashMap<>();
    /**
     * Components are resolved by a writer and reader pair stored in this class's own id map. The
     * game registers them in its data component type registry instead.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA =
            register("custom_data", CustomData::copyTag, tag -> CustomData.of((CompoundTag) tag));
    public static final DataComponentType<Integer> DAMAGE =
            register("damage", IntTag::valueOf, DataComponents::number);
    public static final DataComponentType<Unit> UNBREAKABLE =
            register("unbreakable", unit -> new CompoundTag(), tag -> Unit.INSTANCE);
    public static final DataComponentType<Component> CUSTOM_NAME =
            register("custom_name", DataComponents::writeText, DataComponents::readText);
    public static final DataComponentType<ItemLore> LORE = register("lore",
            lore -> list(lore.lines(), DataComponents::writeText), tag -> new ItemLore(list(tag, DataComponents::readText)));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = enchantments("enchantments");
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = enchantments("stored_enchantments");
    public static final DataComponentType<DyedItemColor> DYED_COLOR = register("dyed_color",
            color -> IntTag.valueOf(color.rgb()), tag -> new DyedItemColor(number(tag)));
    public static final DataComponentType<WrittenBookContent> WRITTEN_BOOK_CONTENT =
            register("written_book_content", DataComponents::writeBook, DataComponents::readBook);
    public static final DataComponentType<PotionContents> POTION_CONTENTS =
            register("potion_contents", DataComponents::writePotion, DataComponents::readPotion);
    public static final DataComponentType<Fireworks> FIREWORKS =
            register("fireworks", DataComponents::writeFireworks, DataComponents::readFireworks);
    public static final DataComponentType<BannerPatternLayers> BANNER_PATTERNS = register(
            "banner_patterns", layers -> list(layers.layers(), layer -> {
                CompoundTag tag = new CompoundTag();
                tag.putString("pattern", key(layer.pattern()));
                tag.putString("color", layer.color().getName());
                return tag;
            }), tag -> new BannerPatternLayers(list(tag, entry -> new BannerPatternLayers.Layer(
                    holder(BuiltInRegistries.BANNER_PATTERN, ((CompoundTag) entry).getStringOr("pattern", "")),
                    DyeColor.byName(((CompoundTag) entry).getStringOr("color", "white"))))));
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register(
            "attribute_modifiers", modifiers -> list(modifiers.modifiers(), entry -> {
                CompoundTag tag = new CompoundTag();
                tag.putString("type", entry.attribute().toString());
                tag.putString("id", entry.modifier().id().toString());
                tag.putDouble("amount", entry.modifier().amount());
                tag.putString("operation", entry.modifier().operation());
                tag.putString("slot", entry.slot());
                return tag;
            }), tag -> new ItemAttributeModifiers(list(tag, entry -> {
                CompoundTag data = (CompoundTag) entry;
                // A missing amount or operation falls back to 0 or add_value here, where the
                // game's codec rejects the entry.
                return new ItemAttributeModifiers.Entry(Identifier.parse(data.getStringOr("type", "")),
                        new AttributeModifier(Identifier.parse(data.getStringOr("id", "")),
                                data.getDoubleOr("amount", 0), data.getStringOr("operation", "add_value")),
                        data.getStringOr("slot", "any"));
            })));
    public static final DataComponentType<ItemContainerContents> CONTAINER = register("container",
            DataComponents::writeContainer, DataComponents::readContainer);

    /**
     * An id that was never registered here gives null.
     */
    public static DataComponentType<?> byId(String id) {
        return BY_ID.get(id);
    }

    private static <T> DataComponentType<T> register(String id, Function<T, Tag> writer, Function<Tag, T> reader) {
        DataComponentType<T> type = new DataComponentType<>(id, writer, reader);
        BY_ID.put(type.id(), type);
        return type;
    }

    private static DataComponentType<ItemEnchantments> enchantments(String id) {
        return register(id, enchantments -> {
            CompoundTag tag = new CompoundTag();
            enchantments.levels().forEach((key, level) -> tag.putInt(key.toString(), level));
            return tag;
        }, tag -> {
            // Older 1.20.5-1.21.4 data nests the map under "levels".
            CompoundTag data = tag instanceof CompoundTag compound && compound.get("levels") instanceof CompoundTag levels
                    ? levels : (CompoundTag) tag;
            Map<Identifier, Integer> levels = new LinkedHashMap<>();
            // Levels are taken as stored, with 0 for a non-numeric value and no lookup in the
            // enchantment registry. The game only accepts levels from 1 to 255 and known
            // enchantment ids.
            for (String key : data.keySet())
                levels.put(Identifier.parse(key), data.getIntOr(key, 0));
            return new ItemEnchantments(levels);
        });
    }

    private static Tag writeBook(WrittenBookContent book) {
        CompoundTag tag = new CompoundTag();
        tag.put("title", filterable(book.title(), StringTag::valueOf));
        tag.putString("author", book.author());
        if (book.generation() != 0)
            tag.putInt("generation", book.generation());
        tag.put("pages", list(book.pages(), page -> filterable(page, DataComponents::writeText)));
        if (book.resolved())
            tag.putBoolean("resolved", true);
        return tag;
    }

    /**
     * No limits are checked here, such as the game's generation range of 0 to 3.
     */
    private static WrittenBookContent readBook(Tag tag) {
        CompoundTag data = (CompoundTag) tag;
        return new WrittenBookContent(readFilterable(data.get("title"), title -> title.asString().orElseThrow()),
                data.getStringOr("author", ""), data.getIntOr("generation", 0),
                list(data.get("pages"), page -> readFilterable(page, DataComponents::readText)),
                data.getBooleanOr("resolved", false));
    }

    private static <T> Tag filterable(Filterable<T> value, Function<T, Tag> writer) {
        CompoundTag tag = new CompoundTag();
        tag.put("raw", writer.apply(value.raw()));
        value.filtered().ifPresent(filtered -> tag.put("filtered", writer.apply(filtered)));
        return tag;
    }

    private static <T> Filterable<T> readFilterable(Tag tag, Function<Tag, T> reader) {
        if (tag instanceof CompoundTag data && data.contains("raw"))
            return new Filterable<>(reader.apply(data.get("raw")),
                    Optional.ofNullable(data.get("filtered")).map(reader));
        return Filterable.passThrough(reader.apply(tag));
    }

    /**
     * Only potion, custom_color and custom_effects are handled. The custom_name field of the
     * game's potion_contents is neither written nor read.
     */
    private static Tag writePotion(PotionContents contents) {
        CompoundTag tag = new CompoundTag();
        contents.potion().ifPresent(potion -> tag.putString("potion", key(potion)));
        contents.customColor().ifPresent(color -> tag.putInt("custom_color", color));
        if (!contents.customEffects().isEmpty())
            tag.put("custom_effects", list(contents.customEffects(),
                    effect -> MobEffectInstance.CODEC.encodeStart(NbtOps.INSTANCE, effect).getOrThrow()));
        return tag;
    }

    private static PotionContents readPotion(Tag tag) {
        if (!(tag instanceof CompoundTag data))
            return new PotionContents(Optional.of(holder(BuiltInRegistries.POTION, tag.asString().orElseThrow())),
                    Optional.empty(), List.of());
        return new PotionContents(data.getString("potion").map(id -> holder(BuiltInRegistries.POTION, id)),
                data.contains("custom_color") ? Optional.of(data.getIntOr("custom_color", 0)) : Optional.empty(),
                list(data.get("custom_effects"),
                        effect -> MobEffectInstance.CODEC.parse(NbtOps.INSTANCE, effect).getOrThrow()));
    }

    private static Tag writeFireworks(Fireworks fireworks) {
        CompoundTag tag = new CompoundTag();
        tag.putByte("flight_duration", (byte) fireworks.flightDuration());
        tag.put("explosions", list(fireworks.explosions(), explosion -> {
            CompoundTag entry = new CompoundTag();
            entry.putString("shape", explosion.shape());
            entry.putIntArray("colors", explosion.colors().stream().mapToInt(Integer::intValue).toArray());
            if (!explosion.fadeColors().isEmpty())
                entry.putIntArray("fade_colors", explosion.fadeColors().stream().mapToInt(Integer::intValue).toArray());
            if (explosion.hasTrail())
                entry.putBoolean("has_trail", true);
            if (explosion.hasTwinkle())
                entry.putBoolean("has_twinkle", true);
            return entry;
        }));
        return tag;
    }

    private static Fireworks readFireworks(Tag tag) {
        CompoundTag data = (CompoundTag) tag;
        return new Fireworks(data.getIntOr("flight_duration", 0), list(data.get("explosions"), entry -> {
            CompoundTag explosion = (CompoundTag) entry;
            return new FireworkExplosion(explosion.getStringOr("shape", "small_ball"),
                    ints(explosion, "colors"), ints(explosion, "fade_colors"),
                    explosion.getBooleanOr("has_trail", false), explosion.getBooleanOr("has_twinkle", false));
        }));
    }

    private static List<Integer> ints(CompoundTag tag, String key) {
        return Arrays.stream(tag.getIntArray(key).orElse(new int[0])).boxed().toList();
    }

    private static Tag writeContainer(ItemContainerContents contents) {
        ListTag list = new ListTag();
        for (int slot = 0; slot < contents.items().size(); slot++) {
            if (contents.items().get(slot).isEmpty())
                continue;
            CompoundTag entry = new CompoundTag();
            entry.putInt("slot", slot);
            entry.put("item", ItemStack.CODEC.encodeStart(NbtOps.INSTANCE, contents.items().get(slot)).getOrThrow());
            list.add(entry);
        }
        return list;
    }

    private static ItemContainerContents readContainer(Tag tag) {
        List<ItemStack> items = new ArrayList<>();
        for (Tag value : (ListTag) tag) {
            CompoundTag entry = (CompoundTag) value;
            // A missing slot reads as slot 0, where the game's codec requires the field.
            int slot = entry.getIntOr("slot", 0);
            if (slot < 0 || slot > 255)
                throw new IllegalArgumentException("Container slot out of range: " + slot);
            while (items.size() <= slot)
                items.add(ItemStack.EMPTY);
            items.set(slot, ItemStack.CODEC.parse(NbtOps.INSTANCE, entry.get("item")).getOrThrow());
        }
        return new ItemContainerContents(items);
    }

    private static Tag writeText(Component component) {
        return Component.CODEC.encodeStart(NbtOps.INSTANCE, component).getOrThrow();
    }

    private static Component readText(Tag tag) {
        return Component.CODEC.parse(NbtOps.INSTANCE, tag).getOrThrow();
    }

    private static int number(Tag tag) {
        return tag.asInt().orElseThrow();
    }

    private static String key(Holder<?> holder) {
        return holder.unwrapKey().orElseThrow().identifier().toString();
    }

    private static <T> Holder<T> holder(Registry<T> registry, String id) {
        return registry.get(Identifier.parse(id)).orElseThrow(() -> new IllegalArgumentException("Unknown id " + id));
    }

    private static <T> ListTag list(List<T> values, Function<T, Tag> writer) {
        ListTag list = new ListTag();
        values.forEach(value -> list.add(writer.apply(value)));
        return list;
    }

    private static <T> List<T> list(Tag tag, Function<Tag, T> reader) {
        List<T> values = new ArrayList<>();
        if (tag instanceof ListTag list)
            list.forEach(value -> values.add(reader.apply(value)));
        return values;
    }

    private DataComponents() {
    }
}
