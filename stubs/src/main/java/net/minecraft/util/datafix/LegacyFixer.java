/* Stand-in for Minecraft's data fixer (Minecraft 26.1), vanilla's DataFixerUpper schema chain reduced to the
   upgrades the callers meet and driven by minecraft-data's 1.12 id tables and common/legacy.json:
   - block states (from 1.13 data): names and wall sides that changed since;
   - item stacks (before 1.20.5): names or numeric ids plus damage variants flattened, and the
     legacy "tag" turned into components; keys without a component stay in custom_data;
   - entities (before 1.21.5): renamed ids, HandItems/ArmorItems and their drop chances moved to
     equipment/drop_chances, ActiveEffects, CustomName text; nested items and passengers too.
   Any DynamicOps works: the input is converted to NBT, fixed into a new tree and converted back. */
package net.minecraft.util.datafix;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.DSL;
import com.mojang.datafixers.DataFixer;
import com.mojang.serialization.Dynamic;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import net.minecraft.data.MinecraftData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.datafix.fixes.References;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.DropChances;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BannerPattern;

final class LegacyFixer implements DataFixer {
    // Data versions of 1.20.3 (short_grass), 1.20.5 (item components) and 1.21.5 (entity equipment).
    private static final int RENAMES = 3698;
    private static final int COMPONENTS = 3837;
    private static final int EQUIPMENT = 4325;
    // Names that the 1.13 tables use and 26.1 no longer has or gives to another block, as stone_slab,
    // the smooth slab that 1.14 renamed (blocks, items, enchantments).
    private static final Map<String, String> RENAMED = pairs("grass=short_grass grass_path=dirt_path sign=oak_sign"
            + " wall_sign=oak_wall_sign rose_red=red_dye cactus_green=green_dye dandelion_yellow=yellow_dye"
            + " sweeping=sweeping_edge stone_slab=smooth_stone_slab");
    private static final Map<String, String> ENTITIES = pairs("evocation_illager=evoker illusion_illager=illusioner"
            + " vindication_illager=vindicator zombie_pigman=zombified_piglin");
    private static final List<String> SHAPES = List.of("small_ball", "large_ball", "star", "creeper", "burst");
    private static final List<String> OPERATIONS = List.of("add_value", "add_multiplied_base", "add_multiplied_total");
    private static final String[] HANDS = {"mainhand", "offhand"};
    private static final String[] ARMOR = {"feet", "legs", "chest", "head"};
    private static final JsonObject LEGACY_ITEMS =
            MinecraftData.read("common/legacy.json").getAsJsonObject().getAsJsonObject("items");
    private static final Map<String, Integer> ITEM_IDS = new HashMap<>();
    private static final Map<Integer, String> ENCHANTMENTS = ids("1.12/enchantments.json");
    private static final Map<Integer, String> EFFECTS = ids("1.12/effects.json");

    static {
        ids("1.12/items.json").forEach((id, name) -> ITEM_IDS.put("minecraft:" + name, id));
    }

    private static Map<Integer, String> ids(String path) {
        Map<Integer, String> map = new HashMap<>();
        for (JsonElement element : MinecraftData.read(path).getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            map.put(entry.get("id").getAsInt(), entry.get("name").getAsString());
        }
        return map;
    }

    private static Map<String, String> pairs(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split(" "))
            map.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        return map;
    }

    private static String rename(String id, Map<String, String> renames) {
        String path = id.startsWith("minecraft:") ? renames.get(id.substring(10)) : null;
        return path == null ? id : "minecraft:" + path;
    }

    @Override
    public <T> Dynamic<T> update(DSL.TypeReference type, Dynamic<T> input, int version, int newVersion) {
        // Any input that is not an NBT compound comes back unchanged. So does any type other than
        // block state, item stack or entity, and any version at or above that type's threshold.
        // Vanilla's fixer instead runs every schema step for the type between the two versions.
        if (version >= newVersion || !(input.convert(NbtOps.INSTANCE).getValue() instanceof CompoundTag data))
            return input;
        Tag fixed;
        if (type == References.BLOCK_STATE && version < RENAMES)
            fixed = blockState(data);
        else if (type == References.ITEM_STACK && version < COMPONENTS)
            fixed = item(data);
        else if (type == References.ENTITY && version < EQUIPMENT)
            fixed = entity(data, version);
        else
            return input;
        return new Dynamic<>(NbtOps.INSTANCE, fixed).convert(input.getOps());
    }

    private static CompoundTag blockState(CompoundTag data) {
        CompoundTag state = data.copy();
        String name = state.getStringOr("Name", "minecraft:air");
        state.putString("Name", rename(name, RENAMED));
        // Walls got low/tall sides instead of booleans in 1.16.
        if (name.endsWith("_wall") && state.get("Properties") instanceof CompoundTag properties) {
            for (String side : new String[] {"north", "south", "east", "west"})
                properties.getString(side).filter(value -> value.equals("true") || value.equals("false"))
                        .ifPresent(value -> properties.putString(side, value.equals("true") ? "low" : "none"));
        }
        return state;
    }

    private static CompoundTag item(CompoundTag data) {
        Tag rawId = data.get("id");
        int damage = data.getIntOr("Damage", 0);
        String id = rawId == null ? "minecraft:air" : rawId.asString().orElse(null);
        if (id != null && !id.contains(":"))
            id = "minecraft:" + id;
        Integer numeric = id == null ? rawId.asInt().orElse(0) : ITEM_IDS.get(id);
        if (numeric != null) {
            // A listed damage value is a variant (fish:1 is salmon); otherwise it is wear on the item.
            JsonElement exact = LEGACY_ITEMS.get(numeric + ":" + damage);
            JsonElement plain = exact != null ? exact : LEGACY_ITEMS.get(numeric + ":0");
            if (exact != null)
                damage = 0;
            id = plain == null ? "minecraft:air" : rename(plain.getAsString(), RENAMED);
        }
        CompoundTag out = new CompoundTag();
        out.putString("id", id);
        out.putInt("count", data.getIntOr("Count", 1));
        CompoundTag components = new CompoundTag();
        CompoundTag custom = new CompoundTag();
        if (damage != 0)
            components.putInt("minecraft:damage", damage);
        CompoundTag tag = data.getCompoundOrEmpty("tag");
        boolean book = id.equals("minecraft:written_book");
        for (String key : tag.keySet()) {
            Tag value = tag.get(key);
            switch (key) {
                case "display" -> display((CompoundTag) value, components, custom);
                case "ench" -> components.put("minecraft:enchantments", enchantments((ListTag) value));
                case "StoredEnchantments" -> components.put("minecraft:stored_enchantments", enchantments((ListTag) value));
                case "Unbreakable" -> {
                    if (value.asBoolean().orElse(false))
                        components.put("minecraft:unbreakable", new CompoundTag());
                }
                case "Potion", "CustomPotionColor", "CustomPotionEffects" -> components.put("minecraft:potion_contents", potion(tag));
                case "Fireworks" -> components.put("minecraft:fireworks", fireworks((CompoundTag) value));
                case "BlockEntityTag" -> blockEntity((CompoundTag) value, components, custom);
                case "AttributeModifiers" -> components.put("minecraft:attribute_modifiers", attributes((ListTag) value));
                case "pages", "author", "title", "generation", "resolved" -> {
                    if (book)
                        components.put("minecraft:written_book_content", book(tag));
                    else
                        custom.put(key, value.copy());
                }
                default -> custom.put(key, value.copy());
            }
        }
        if (!custom.isEmpty())
            components.put("minecraft:custom_data", custom);
        if (!components.isEmpty())
            out.put("components", components);
        return out;
    }

    private static void display(CompoundTag display, CompoundTag components, CompoundTag custom) {
        CompoundTag rest = new CompoundTag();
        for (String key : display.keySet()) {
            Tag value = display.get(key);
            switch (key) {
                case "Name" -> components.put("minecraft:custom_name", text(value.asString().orElse("")));
                case "Lore" -> {
                    ListTag lore = new ListTag();
                    for (Tag line : (ListTag) value)
                        lore.add(text(line.asString().orElse("")));
                    components.put("minecraft:lore", lore);
                }
                case "color" -> components.putInt("minecraft:dyed_color", value.asInt().orElse(0));
                default -> rest.put(key, value.copy());
            }
        }
        if (!rest.isEmpty())
            custom.put("display", rest);
    }

    private static CompoundTag enchantments(ListTag list) {
        CompoundTag levels = new CompoundTag();
        for (Tag value : list) {
            CompoundTag entry = (CompoundTag) value;
            Tag rawId = entry.get("id");
            String name = rawId == null ? null
                    : rawId.asString().orElseGet(() -> ENCHANTMENTS.get(rawId.asInt().orElse(-1)));
            int level = Math.clamp(entry.getIntOr("lvl", 0), 0, 255);
            if (name == null || level == 0)
                continue;
            name = rename(name.contains(":") ? name : "minecraft:" + name, RENAMED);
            levels.putInt(name, Math.max(level, levels.getIntOr(name, 0)));
        }
        return levels;
    }

    private static CompoundTag potion(CompoundTag tag) {
        CompoundTag contents = new CompoundTag();
        tag.getString("Potion").filter(potion -> !potion.isEmpty() && !potion.equals("minecraft:empty"))
                .ifPresent(potion -> contents.putString("potion", potion.contains(":") ? potion : "minecraft:" + potion));
        tag.getInt("CustomPotionColor").ifPresent(color -> contents.putInt("custom_color", color));
        if (tag.get("CustomPotionEffects") instanceof ListTag effects)
            contents.put("custom_effects", effects(effects));
        return contents;
    }

    // Numeric 1.12 effect ids to {id, amplifier, duration}.
    private static ListTag effects(ListTag legacy) {
        ListTag effects = new ListTag();
        for (Tag value : legacy) {
            CompoundTag entry = (CompoundTag) value;
            String name = EFFECTS.get(entry.getIntOr("Id", 0) & 0xFF);
            if (name == null)
                continue;
            CompoundTag effect = new CompoundTag();
            effect.putString("id", MobEffect.idOf(name).toString());
            effect.putInt("amplifier", entry.getIntOr("Amplifier", 0));
            effect.putInt("duration", entry.getIntOr("Duration", 0));
            effects.add(effect);
        }
        return effects;
    }

    private static CompoundTag fireworks(CompoundTag legacy) {
        CompoundTag fireworks = new CompoundTag();
        fireworks.putByte("flight_duration", (byte) legacy.getIntOr("Flight", 0));
        ListTag explosions = new ListTag();
        for (Tag value : legacy.getListOrEmpty("Explosions")) {
            CompoundTag entry = (CompoundTag) value;
            CompoundTag explosion = new CompoundTag();
            explosion.putString("shape", SHAPES.get(Math.clamp(entry.getIntOr("Type", 0), 0, 4)));
            explosion.putIntArray("colors", entry.getIntArray("Colors").orElse(new int[0]));
            entry.getIntArray("FadeColors").filter(colors -> colors.length > 0)
                    .ifPresent(colors -> explosion.putIntArray("fade_colors", colors));
            if (entry.getBooleanOr("Trail", false))
                explosion.putBoolean("has_trail", true);
            if (entry.getBooleanOr("Flicker", false))
                explosion.putBoolean("has_twinkle", true);
            explosions.add(explosion);
        }
        fireworks.put("explosions", explosions);
        return fireworks;
    }

    private static void blockEntity(CompoundTag blockEntity, CompoundTag components, CompoundTag custom) {
        CompoundTag rest = new CompoundTag();
        for (String key : blockEntity.keySet()) {
            Tag value = blockEntity.get(key);
            switch (key) {
                case "Patterns" -> {
                    ListTag layers = new ListTag();
                    for (Tag pattern : (ListTag) value) {
                        CompoundTag legacy = (CompoundTag) pattern;
                        String name = BannerPattern.LEGACY_CODES.get(legacy.getStringOr("Pattern", ""));
                        if (name == null)
                            continue;
                        CompoundTag layer = new CompoundTag();
                        layer.putString("pattern", "minecraft:" + name);
                        // Old banners number their colours backwards (0 is black).
                        layer.putString("color", DyeColor.byId(15 - legacy.getIntOr("Color", 0)).getName());
                        layers.add(layer);
                    }
                    components.put("minecraft:banner_patterns", layers);
                }
                case "Items" -> {
                    ListTag slots = new ListTag();
                    for (Tag stack : (ListTag) value) {
                        CompoundTag legacy = (CompoundTag) stack;
                        CompoundTag item = item(legacy);
                        if (item.getStringOr("id", "minecraft:air").equals("minecraft:air") || item.getIntOr("count", 0) <= 0)
                            continue;
                        CompoundTag slot = new CompoundTag();
                        slot.putInt("slot", legacy.getIntOr("Slot", 0) & 0xFF);
                        slot.put("item", item);
                        slots.add(slot);
                    }
                    components.put("minecraft:container", slots);
                }
                case "id" -> {
                }
                default -> rest.put(key, value.copy());
            }
        }
        if (!rest.isEmpty())
            custom.put("BlockEntityTag", rest);
    }

    private static ListTag attributes(ListTag legacy) {
        ListTag modifiers = new ListTag();
        for (Tag value : legacy) {
            CompoundTag entry = (CompoundTag) value;
            String name = entry.getStringOr("AttributeName", "");
            CompoundTag modifier = new CompoundTag();
            // "generic.maxHealth" -> "minecraft:max_health"
            modifier.putString("type", "minecraft:" + name.substring(Math.max(name.lastIndexOf('.'), name.indexOf(':')) + 1)
                    .replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT));
            modifier.putString("id", "minecraft:"
                    + new UUID(entry.getLongOr("UUIDMost", 0), entry.getLongOr("UUIDLeast", 0)));
            modifier.putDouble("amount", entry.getDoubleOr("Amount", 0));
            modifier.putString("operation", OPERATIONS.get(Math.clamp(entry.getIntOr("Operation", 0), 0, 2)));
            modifier.putString("slot", entry.getStringOr("Slot", "any"));
            modifiers.add(modifier);
        }
        return modifiers;
    }

    private static CompoundTag book(CompoundTag tag) {
        CompoundTag content = new CompoundTag();
        CompoundTag title = new CompoundTag();
        title.putString("raw", tag.getStringOr("title", ""));
        content.put("title", title);
        content.putString("author", tag.getStringOr("author", ""));
        content.putInt("generation", tag.getIntOr("generation", 0));
        ListTag pages = new ListTag();
        for (Tag page : tag.getListOrEmpty("pages")) {
            CompoundTag entry = new CompoundTag();
            entry.put("raw", text(page.asString().orElse("")));
            pages.add(entry);
        }
        content.put("pages", pages);
        if (tag.getBooleanOr("resolved", false))
            content.putBoolean("resolved", true);
        return content;
    }

    private static CompoundTag entity(CompoundTag data, int version) {
        CompoundTag out = new CompoundTag();
        CompoundTag equipment = new CompoundTag();
        CompoundTag drops = new CompoundTag();
        for (String key : data.keySet()) {
            Tag value = data.get(key);
            switch (key) {
                case "id" -> out.putString("id", rename(value.asString().orElse(""), ENTITIES));
                case "HandItems", "ArmorItems" -> {
                    ListTag items = (ListTag) value;
                    String[] slots = key.equals("HandItems") ? HANDS : ARMOR;
                    for (int i = 0; i < Math.min(items.size(), slots.length); i++) {
                        CompoundTag item = (CompoundTag) items.get(i);
                        if (item.isEmpty())
                            continue;
                        CompoundTag fixed = version < COMPONENTS ? item(item) : item.copy();
                        if (!fixed.getStringOr("id", "minecraft:air").equals("minecraft:air"))
                            equipment.put(slots[i], fixed);
                    }
                }
                case "HandDropChances", "ArmorDropChances" -> {
                    ListTag chances = (ListTag) value;
                    String[] slots = key.equals("HandDropChances") ? HANDS : ARMOR;
                    for (int i = 0; i < Math.min(chances.size(), slots.length); i++)
                        drops.putFloat(slots[i], chances.get(i).asNumber().orElse(DropChances.DEFAULT_EQUIPMENT_DROP_CHANCE).floatValue());
                }
                case "ActiveEffects" -> out.put("active_effects", effects((ListTag) value));
                case "CustomName" -> out.put("CustomName", value.asString().map(LegacyFixer::text).orElse(value.copy()));
                case "Passengers" -> {
                    ListTag passengers = new ListTag();
                    for (Tag passenger : (ListTag) value)
                        passengers.add(entity((CompoundTag) passenger, version));
                    out.put(key, passengers);
                }
                default -> out.put(key, value.copy());
            }
        }
        if (!equipment.isEmpty())
            out.put("equipment", equipment);
        if (!drops.isEmpty())
            out.put("drop_chances", drops);
        return out;
    }

    // Legacy text: JSON text becomes its component, anything else literal text, in NBT form.
    private static Tag text(String text) {
        return Component.CODEC.encodeStart(NbtOps.INSTANCE, Component.fromJson(text)).getOrThrow();
    }
}
