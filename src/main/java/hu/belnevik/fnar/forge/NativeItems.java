/*
 * Turns an RLD item description into a native ItemStack. map() first asks spec() for a legacy item
 * id, a damage variant and a tag compound, chosen by the item family. It then lets raw NBT or
 * per-stack tags replace or extend that compound and hands a legacy-shaped root compound to
 * NativeTags. Afterwards it applies localized lore, random enchanting and the model's fixed
 * enchantments. PATTERNS and ENCHANT_RANDOM are shared static state, and the random source is only
 * touched under its own lock.
 */
package hu.belnevik.fnar.forge;

import com.github.fnar.minecraft.Effect;
import com.github.fnar.minecraft.block.SingleBlockBrush;
import com.github.fnar.minecraft.block.decorative.PlantBlock;
import com.github.fnar.minecraft.block.normal.ColoredBlock;
import com.github.fnar.minecraft.item.Armour;
import com.github.fnar.minecraft.item.ArmourType;
import com.github.fnar.minecraft.item.Arrow;
import com.github.fnar.minecraft.item.Banner;
import com.github.fnar.minecraft.item.BlockItem;
import com.github.fnar.minecraft.item.Design;
import com.github.fnar.minecraft.item.Dye;
import com.github.fnar.minecraft.item.Enchantment;
import com.github.fnar.minecraft.item.Firework;
import com.github.fnar.minecraft.item.Food;
import com.github.fnar.minecraft.item.Ingredient;
import com.github.fnar.minecraft.item.Material;
import com.github.fnar.minecraft.item.Miscellaneous;
import com.github.fnar.minecraft.item.Plant;
import com.github.fnar.minecraft.item.Potion;
import com.github.fnar.minecraft.item.RldBaseItem;
import com.github.fnar.minecraft.item.RldItem;
import com.github.fnar.minecraft.item.RldItemStack;
import com.github.fnar.minecraft.item.Sapling;
import com.github.fnar.minecraft.item.Seed;
import com.github.fnar.minecraft.item.Shield;
import com.github.fnar.minecraft.item.StringlyNamedItem;
import com.github.fnar.minecraft.item.Tool;
import com.github.fnar.minecraft.item.Weapon;
import com.github.fnar.minecraft.item.WeaponType;
import com.github.fnar.util.Color;
import com.google.gson.JsonObject;

import solrodor.roguelike.treasure.loot.Book;
import solrodor.roguelike.treasure.loot.Quality;
import solrodor.roguelike.util.DyeColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** Exact RLD item description to inventory stack projection. */
public final class NativeItems {
  /**
   * Intermediate result of spec(): id is a bare or namespaced item name, variant becomes the
   * legacy Damage value when the stack sets none, and data becomes the legacy "tag" compound.
   */
  private record Spec(String id, int variant, CompoundTag data) {}

  /**
   * Fixed-seed random shared by every call, so the enchantments rolled depend on the order of
   * calls across all threads.
   */
  private static final RandomSource ENCHANT_RANDOM = RandomSource.create(0L);
  /**
   * Immutable map from a design pattern enum name to the short pattern code written into banner
   * and shield tags.
   */
  private static final Map<String, String> PATTERNS = patterns();

  private static Map<String, String> patterns() {
    HashMap<String, String> map = new HashMap<>();
    // Each text-block line is one NAME=code pair; the block's trailing newline leaves an empty
    // last element, which split discards.
    for (String pair :
        """
        BASE=b
        BORDER=bo
        BRICKS=bri
        CIRCLE_MIDDLE=mc
        CREEPER=cre
        CROSS=cr
        CURLY_BORDER=cbo
        DIAGONAL_LEFT=ld
        DIAGONAL_LEFT_MIRROR=lud
        DIAGONAL_RIGHT=rd
        DIAGONAL_RIGHT_MIRROR=rud
        FLOWER=flo
        GRADIENT=gra
        GRADIENT_UP=gru
        HALF_HORIZONTAL=hh
        HALF_HORIZONTAL_MIRROR=hhb
        HALF_VERTICAL=vh
        HALF_VERTICAL_MIRROR=vhr
        MOJANG=moj
        RHOMBUS_MIDDLE=mr
        SKULL=sku
        SQUARE_BOTTOM_LEFT=bl
        SQUARE_BOTTOM_RIGHT=br
        SQUARE_TOP_LEFT=tl
        SQUARE_TOP_RIGHT=tr
        STRAIGHT_CROSS=sc
        STRIPE_BOTTOM=bs
        STRIPE_CENTER=cs
        STRIPE_DOWNLEFT=dls
        STRIPE_DOWNRIGHT=drs
        STRIPE_LEFT=ls
        STRIPE_MIDDLE=ms
        STRIPE_RIGHT=rs
        STRIPE_SMALL=ss
        STRIPE_TOP=ts
        TRIANGLES_BOTTOM=bts
        TRIANGLES_TOP=tts
        TRIANGLE_BOTTOM=bt
        TRIANGLE_TOP=tt
        """
            .split("\n")) {
      // parts[0] is the enum name looked up by designs(), for example "CREEPER", and parts[1] is
      // the stored code, "cre".
      String[] parts = pair.split("=");
      map.put(parts[0], parts[1]);
    }
    return Map.copyOf(map);
  }

  /**
   * Order matters: base data, then optional raw NBT replacement, then tag overrides, then stack
   * build, lore, enchanting and the final count. Returns EMPTY for a null source or a count of
   * zero or less.
   */
  public static ItemStack map(RegistryAccess lookup, RldItemStack source) {
    if (source == null || source.getCount() <= 0) {
      return ItemStack.EMPTY;
    }
    RldItem model = Objects.requireNonNull(source.getItem(), "Fnar item model missing");
    Spec spec = spec(model);
    CompoundTag data = spec.data;
    // Raw NBT replaces the whole spec compound, so spec-derived data such as book pages or armour
    // colour is dropped for such stacks.
    if (source.isPlzNbt()) {
      data = NativeTags.parse(source.getPlzNbt());
    }
    CompoundTag overrides = NativeTags.compound(source.getTags());
    // Per-stack tags are merged over the chosen compound, so any key they share with it takes the
    // override's value.
    data.merge(overrides);
    CompoundTag root = new CompoundTag();
    // blockItem() ids already carry a namespace; bare family names get "minecraft:".
    root.putString("id", spec.id.contains(":") ? spec.id : "minecraft:" + spec.id);
    root.putInt("Count", Math.min(99, source.getCount()));
    // A non-zero explicit damage wins over the variant; a dye with damage 0 keeps the colour
    // variant computed by spec().
    root.putShort("Damage", (short) (source.getDamage() != 0 ? source.getDamage() : spec.variant));
    root.put("tag", data);
    ItemStack stack = NativeTags.item(lookup, root);

    // Entries under display.rldLocLore are treated as translation keys. Each entry must be a
    // string tag, or orElseThrow throws.
    if (data.get("display") instanceof CompoundTag display
        && display.get("rldLocLore") instanceof ListTag localized
        && !localized.isEmpty()) {
      ArrayList<Component> lines = new ArrayList<>();
      for (Tag value : localized) {
        lines.add(
            Component.translatable(
                value.asString().orElseThrow()));
      }
      stack.set(DataComponents.LORE, new ItemLore(lines));
    }
    // Explicit enchantment data, whether raw NBT or an ench or StoredEnchantments override,
    // switches off both random rolling and the model's listed enchantments.
    boolean replacesEnchantments =
        source.isPlzNbt()
            || overrides.contains("ench")
            || overrides.contains("StoredEnchantments");
    if (model instanceof RldBaseItem base && !replacesEnchantments) {
      // Roll on a copy; a plain book that rolls into an enchanted book is rebuilt
      // from the original stack with the rolled stored enchantments.
      if (base.isPlzEnchant()) {
        ItemStack rolled;
        synchronized (ENCHANT_RANDOM) {
          // enchantItem works on a copy, so the original stack is still there if a plain book has
          // to be rebuilt below.
          rolled =
              EnchantmentHelper.enchantItem(
                  ENCHANT_RANDOM,
                  stack.copy(),
                  base.getPlzEnchantLevel(),
                  lookup,
                  Optional.empty());
        }
        // For a book, the original stack is serialized, renamed to enchanted_book and decoded
        // again, so its other data survives. Only the stored enchantments are taken over from the
        // rolled copy.
        if (stack.is(Items.BOOK) && rolled.is(Items.ENCHANTED_BOOK)) {
          CompoundTag saved =
              (CompoundTag)
                  ItemStack.OPTIONAL_CODEC
                  .encodeStart(lookup.createSerializationContext(NbtOps.INSTANCE), stack)
                      .getOrThrow();
          saved.putString("id", "minecraft:enchanted_book");
          stack = NativeTags.item(lookup, saved);
          stack.set(
              DataComponents.STORED_ENCHANTMENTS,
              rolled.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY));
        } else {
          stack = rolled;
        }
      }
      // Fixed enchantments are added after any roll. Effect enum names are lowercased, "sweeping"
      // is renamed to "sweeping_edge", and an unknown name makes getOrThrow throw.
      for (Enchantment enchantment : base.getEnchantments()) {
        String name = name(enchantment.getEffect());
        if (name.equals("sweeping")) {
          name = "sweeping_edge";
        }
        ResourceKey<net.minecraft.world.item.enchantment.Enchantment> key =
            ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
        stack.enchant(
            lookup.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key), enchantment.getLevel());
      }
    }
    // The final size comes straight from the source count, replacing whatever the built or rebuilt
    // stack carried.
    stack.setCount(source.getCount());
    return stack;
  }

  /**
   * Chooses the item id per family and fills variant and data as side outputs. Families with no
   * case throw IllegalArgumentException.
   */
  private static Spec spec(RldItem model) {
    CompoundTag data = new CompoundTag();
    int variant = 0;
    String id = switch (model.getItemType()) {
      case MATERIAL -> name(((Material) model).getMaterialType());
      case INGREDIENT -> name(((Ingredient) model).getType());
      case FOOD -> name(((Food) model).getFoodType());
      case MISCELLANEOUS -> {
        String value = name(((Miscellaneous) model).getType());
        // The generic "sign" type is mapped to the oak sign item.
        yield value.equals("sign") ? "oak_sign" : value;
      }
      case STRINGLY_NAMED -> ((StringlyNamedItem) model).getItemName();
      // Flint and steel, shears and a fishing rod have no quality prefix; otherwise a type named
      // AXE of GOLD quality yields "golden_axe".
      case TOOL -> {
        Tool item = (Tool) model;
        String tool = name(item.getToolType());
        yield tool.equals("flint_and_steel")
                || tool.equals("shears")
                || tool.equals("fishing_rod")
            ? tool
            : quality(item.getQuality()) + "_" + tool;
      }
      case WEAPON -> {
        Weapon item = (Weapon) model;
        // Every non-bow weapon becomes a sword of the given quality.
        yield item.getWeaponType() == WeaponType.BOW
            ? "bow"
            : quality(item.getQuality()) + "_sword";
      }
      case ARMOUR -> {
        Armour item = (Armour) model;
        Quality quality = item.getQuality();
        String slot = name(item.getArmourType());
        // Horse armour becomes a saddle at WOOD or STONE quality, otherwise
        // "<quality>_horse_armor". Body armour uses leather for WOOD and chainmail for STONE, so
        // STONE and a slot named HELMET yield "chainmail_helmet".
        String value =
            item.getArmourType() == ArmourType.HORSE
                ? quality == Quality.WOOD || quality == Quality.STONE
                    ? "saddle"
                    : quality(quality) + "_horse_armor"
                : (quality == Quality.WOOD
                        ? "leather"
                        : quality == Quality.STONE ? "chainmail" : quality(quality))
                    + "_"
                    + slot;
        // Colour is written as display.color only for leather body armour; for other armour it is
        // ignored.
        if (item.getColor() != null
            && quality == Quality.WOOD
            && item.getArmourType() != ArmourType.HORSE) {
          CompoundTag display = new CompoundTag();
          display.putInt("color", item.getColor().asInt());
          data.put("display", display);
        }
        yield value;
      }
      case DYE -> {
        // Dye colour travels as the damage variant, with the bare id "dye".
        variant = color(((Dye) model).getDyeColor());
        yield "dye";
      }
      case SAPLING -> {
        String wood = name(((Sapling) model).getWood());
        // Crimson and warped woods map to fungus items; every other wood maps to "<wood>_sapling".
        yield wood.equals("crimson") || wood.equals("warped") ? wood + "_fungus" : wood + "_sapling";
      }
      // Crops without a dedicated seed item map to the crop item itself, such as carrot and
      // potato.
      case SEED ->
          switch (((Seed) model).getCrop()) {
            case BEETROOTS -> "beetroot_seeds";
            case CARROTS -> "carrot";
            case COCOA -> "cocoa_beans";
            case MELON -> "melon_seeds";
            case NETHER_WART -> "nether_wart";
            case POTATOES -> "potato";
            case PUMPKIN -> "pumpkin_seeds";
            case WHEAT -> "wheat_seeds";
          };
      case PLANT -> blockItem(PlantBlock.plant().setPlant(((Plant) model).getPlantType()));
      case BLOCK -> {
        BlockItem item = (BlockItem) model;
        SingleBlockBrush brush = item.getBlockType().getBrush();
        // A coloured block brush has its colour set to white before it is mapped to an item.
        if (brush instanceof ColoredBlock colored) {
          colored.setColor(DyeColor.WHITE);
        }
        yield blockItem(brush);
      }
      case BOOK -> {
        Book book = (Book) model;
        // Each page string is wrapped as a JSON text object {"text": page} and stored as its
        // serialized string.
        data.put("pages", book.getPages().stream().map(page -> {
          JsonObject json = new JsonObject();
          json.addProperty("text", page);
          return StringTag.valueOf(json.toString());
        }).collect(ListTag::new, ListTag::add, ListTag::addAll));
        data.putString("author", Optional.ofNullable(book.getAuthor()).orElse("Anonymous"));
        data.putString("title", Optional.ofNullable(book.getTitle()).orElse("Book"));
        yield "written_book";
      }
      case RECORD -> {
        String song = name(((com.github.fnar.minecraft.item.Record) model).getSong());
        // Song enum names for the numbered discs are spelled out, so "thirteen" becomes
        // "music_disc_13".
        yield "music_disc_" + (song.equals("thirteen") ? "13" : song.equals("eleven") ? "11" : song);
      }
      case BANNER -> {
        Banner banner = (Banner) model;
        variant = color(banner.getBaseColor());
        // Base colour goes into the variant, while patterns go under BlockEntityTag.
        data.put("BlockEntityTag", designs(banner.getDesigns()));
        yield "banner";
      }
      case SHIELD -> {
        CompoundTag block = designs(((Shield) model).getDesigns());
        // A shield always gets a fixed base colour value of 15, whatever its designs are.
        block.putInt("Base", 15);
        data.put("BlockEntityTag", block);
        yield "shield";
      }
      case POTION -> {
        Potion potion = (Potion) model;
        String value = potion.getForm() == Potion.Form.REGULAR
            ? "potion"
            : potion.getForm() == Potion.Form.SPLASH ? "splash_potion" : "lingering_potion";
        // Potions get the full treatment: long or strong variants, custom colour and custom
        // effects.
        potionData(data, potion, true);
        yield value;
      }
      case ARROW -> {
        Arrow arrow = (Arrow) model;
        if (arrow.getTip().isPresent()) {
          // Tipped arrows only get the base potion name, because extras is false.
          potionData(data, arrow.getTip().get(), false);
          yield "tipped_arrow";
        }
        yield "arrow";
      }
      case FIREWORK -> {
        Firework rocket = (Firework) model;
        CompoundTag fireworks = new CompoundTag();
        // Flight length and explosion shape are stored as enum ordinals, so reordering those enums
        // changes the stored values.
        fireworks.putByte("Flight", (byte) rocket.getFlightLength().ordinal());
        ListTag explosions = new ListTag();
        for (Firework.Explosion explosion : rocket.getExplosions()) {
          CompoundTag entry = new CompoundTag();
          entry.putBoolean("Flicker", explosion.hasFlicker());
          entry.putBoolean("Trail", explosion.hasTrail());
          entry.putByte("Type", (byte) explosion.getShape().ordinal());
          entry.putIntArray(
              "Colors", explosion.getColors().stream().mapToInt(Color::asInt).toArray());
          explosions.add(entry);
        }
        fireworks.put("Explosions", explosions);
        data.put("Fireworks", fireworks);
        yield "fireworks";
      }
      default ->
          throw new IllegalArgumentException("Unimplemented Fnar item family " + model.getItemType());
    };
    return new Spec(id, variant, data);
  }

  /**
   * Writes the Potion id into data; when extras is true it also writes the colour and custom
   * effects.
   */
  private static void potionData(CompoundTag data, Potion potion, boolean extras) {
    String effect = name(potion.getEffect());
    // The empty and levitation effects both fall back to the awkward base potion.
    if (effect.equals("empty") || effect.equals("levitation")) {
      effect = "awkward";
    }
    Set<String> longer =
        Set.of(
            "regeneration",
            "poison",
            "strength",
            "weakness",
            "slowness",
            "swiftness",
            "fire_resistance",
            "invisibility",
            "leaping",
            "night_vision",
            "water_breathing",
            "slow_falling",
            "turtle_master");
    Set<String> stronger =
        Set.of(
            "healing",
            "harming",
            "regeneration",
            "poison",
            "strength",
            "swiftness",
            "leaping",
            "slowness",
            "turtle_master");
    // Extended takes precedence over amplified, and both are checked only with extras. An extended
    // regeneration gives long_regeneration, while an extended and amplified healing (not in
    // longer) gives strong_healing.
    if (extras && potion.isExtended() && longer.contains(effect)) {
      effect = "long_" + effect;
    } else if (extras && potion.isAmplified() && stronger.contains(effect)) {
      effect = "strong_" + effect;
    }
    data.putString("Potion", "minecraft:" + effect);
    if (!extras) {
      return;
    }
    if (potion.getColor() != null) {
      data.putInt("CustomPotionColor", potion.getColor().asInt());
    }
    ListTag effects = new ListTag();
    for (Effect custom : potion.getEffects()) {
      CompoundTag effectData = new CompoundTag();
      effectData.putByte("Id", (byte) custom.getType().getEffectID());
      effectData.putByte("Amplifier", (byte) custom.getAmplification());
      // Duration is multiplied by 20, so 30 becomes 600; multiplyExact throws ArithmeticException
      // on int overflow instead of wrapping.
      effectData.putInt("Duration", Math.multiplyExact(custom.getDuration(), 20));
      effectData.putBoolean("Ambient", false);
      effects.add(effectData);
    }
    // The CustomPotionEffects key is only written when at least one custom effect exists.
    if (!effects.isEmpty()) {
      data.put("CustomPotionEffects", effects);
    }
  }

  /**
   * Builds the compound holding a Patterns list for a banner or shield. A pattern whose enum name
   * is missing from PATTERNS throws NullPointerException.
   */
  private static CompoundTag designs(List<Design> designs) {
    CompoundTag block = new CompoundTag();
    ListTag list = new ListTag();
    for (Design design : designs) {
      CompoundTag entry = new CompoundTag();
      entry.putInt("Color", color(design.getColor()));
      entry.putString(
          "Pattern",
          Objects.requireNonNull(
              PATTERNS.get(design.getDesignPattern().name()),
              "Unknown original banner pattern"));
      list.add(entry);
    }
    block.put("Patterns", list);
    return block;
  }

  /**
   * Returns the full registry key of the item for the mapped block, namespace included. It throws
   * when the block has no item form, which shows up as AIR.
   */
  private static String blockItem(SingleBlockBrush brush) {
    Item item = NativeBlockMapper.map(brush).getBlock().asItem();
    if (item == Items.AIR) {
      throw new IllegalArgumentException("Fnar block has no inventory item: " + brush);
    }
    return BuiltInRegistries.ITEM.getKey(item).toString();
  }

  /**
   * Reverses the vanilla dye id: WHITE with id 0 gives 15 and BLACK with id 15 gives 0. The enum
   * constant names must match the vanilla ones, or valueOf throws.
   */
  private static int color(DyeColor color) {
    return 15 - net.minecraft.world.item.DyeColor.valueOf(color.name()).getId();
  }

  /**
   * Lowercases an enum constant name with the root locale; a null value throws
   * NullPointerException.
   */
  private static String name(Enum<?> value) {
    return Objects.requireNonNull(value).name().toLowerCase(Locale.ROOT);
  }

  private static String quality(Quality quality) {
    return switch (quality) {
      case WOOD -> "wooden";
      case STONE -> "stone";
      case IRON -> "iron";
      case GOLD -> "golden";
      case DIAMOND -> "diamond";
    };
  }

  private NativeItems() {}
}
