/*
 * Runs a suite of in-game checks that map each kind of item model through NativeItems.map and
 * confirm the resulting vanilla ItemStack, usually by its registry path, its components and a
 * codec round trip. Each check is a lambda run through check(), which records a pass or fail by
 * name and turns any thrown exception into a failure, so one broken mapping never stops the rest.
 * map() and a few direct adds note every ItemType that was exercised, and the final family check
 * compares that set against every ItemType constant. run() must be called with a live server so
 * that registry-backed components resolve, and it ends by writing all results as pretty-printed
 * JSON.
 */
package hu.belnevik.fnar.forge;

import com.github.fnar.minecraft.Effect;
import com.github.fnar.minecraft.EffectType;
import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.decorative.PlantType;
import com.github.fnar.minecraft.item.Armour;
import com.github.fnar.minecraft.item.ArmourType;
import com.github.fnar.minecraft.item.Arrow;
import com.github.fnar.minecraft.item.Banner;
import com.github.fnar.minecraft.item.BlockItem;
import com.github.fnar.minecraft.item.DesignPattern;
import com.github.fnar.minecraft.item.Dye;
import com.github.fnar.minecraft.item.Enchantment;
import com.github.fnar.minecraft.item.Firework;
import com.github.fnar.minecraft.item.Food;
import com.github.fnar.minecraft.item.Ingredient;
import com.github.fnar.minecraft.item.ItemType;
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
import com.github.fnar.minecraft.item.ToolType;
import com.github.fnar.minecraft.item.Weapon;
import com.github.fnar.minecraft.item.WeaponType;
import com.github.fnar.minecraft.material.Crop;
import com.github.fnar.minecraft.material.Wood;
import com.github.fnar.util.Color;
import com.google.gson.GsonBuilder;
import com.mojang.serialization.DynamicOps;

import solrodor.roguelike.treasure.loot.Book;
import solrodor.roguelike.treasure.loot.Quality;
import solrodor.roguelike.util.DyeColor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

/** In-engine checks for every original item family. */
public final class NativeItemFamilyChecks {
	/**
	 * Check results keyed by name, in insertion order, so the report lists them in the order run()
	 * executes. run() clears both first, so a second run() in the same JVM reports only its own
	 * results.
	 */
	private static final Map<String, Boolean> checks = new LinkedHashMap<>();
	private static final List<String> errors = new ArrayList<>();
	/**
	 * Filled as a side effect of map() and of the checks that bypass it, and read by the last
	 * check.
	 */
	private static final Set<ItemType> families = EnumSet.noneOf(ItemType.class);

	private NativeItemFamilyChecks() {
	}

	/**
	 * Records one result: false if the supplier returns false or throws anything, including
	 * Errors. For example, a missing component that causes a NullPointerException is stored as
	 * false, with "name: java.lang.NullPointerException" added to errors.
	 */
	private static void check(String name, Supplier<Boolean> action) {
		try {
			boolean ok = action.get();
			checks.put(name, ok);
			if (!ok) {
				errors.add(name + ": false");
			}
		} catch (Throwable t) {
			checks.put(name, false);
			errors.add(name + ": " + t);
		}
	}

	/**
	 * Returns only the registry path, so the namespace is dropped: an item registered as
	 * minecraft:oak_sign compares equal to "oak_sign".
	 */
	private static String id(ItemStack stack) {
		return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
	}

	private static String lower(Enum<?> value) {
		return value.name().toLowerCase(Locale.ROOT);
	}

	/**
	 * Always maps a stack of seven, which roundtrip() relies on. The family is added before
	 * mapping, so it counts even if mapping then throws.
	 */
	private static ItemStack map(RegistryAccess lookup, RldItem item) {
		families.add(item.getItemType());
		return NativeItems.map(lookup, new RldItemStack(item, 7));
	}

	/** Serializes the stack and checks that decoding it gives back a matching stack of seven. */
	private static boolean roundtrip(RegistryAccess lookup, ItemStack stack) {
		// Registry-aware ops are needed because components such as enchantments and potions encode
		// as registry references.
		DynamicOps<Tag> ops = lookup.createSerializationContext(NbtOps.INSTANCE);
		CompoundTag data = (CompoundTag) ItemStack.OPTIONAL_CODEC.encodeStart(ops, stack).getOrThrow();
		// The count of seven shows that the decoded form kept the stack size. ItemStack.matches
		// compares item, count and components, not just the item type.
		return !stack.isEmpty() && stack.getCount() == 7 && ItemStack.matches(stack, NativeTags.item(lookup, data));
	}

	private static void item(RegistryAccess lookup, String name, RldItem model, String expectedId) {
		check(name, () -> {
			ItemStack stack = map(lookup, model);
			// If the id does not match, the && short-circuits and the round trip is skipped.
			return id(stack).equals(expectedId) && roundtrip(lookup, stack);
		});
	}

	public static void run(MinecraftServer server) {
		checks.clear();
		errors.clear();
		// The sections below run in a fixed order, and the family check near the end depends on
		// every earlier section having called map().
		RegistryAccess.Frozen lookup = server.registryAccess();

		// --- Materials, ingredients, food and miscellaneous items.
		for (Material.Type type : Material.Type.values()) {
			// Here the lowercase enum name must equal the vanilla path exactly. A constant whose
			// vanilla id differs needs a special case, as SIGN does below.
			item(lookup, "material_" + type, type.asItem(), lower(type));
		}
		for (Ingredient.Type type : Ingredient.Type.values()) {
			item(lookup, "ingredient_" + type, type.asItem(), lower(type));
		}
		for (Food.Type type : Food.Type.values()) {
			item(lookup, "food_" + type, type.asItem(), lower(type));
		}
		for (Miscellaneous.Type type : Miscellaneous.Type.values()) {
			item(lookup, "misc_" + type, type.asItem(), type == Miscellaneous.Type.SIGN ? "oak_sign" : lower(type));
		}

		// --- Tools, weapons and armour of every quality.
		for (Quality quality : Quality.values()) {
			// The switch has no default, so a new Quality constant stops compilation here until it
			// gets a prefix.
			String prefix = switch (quality) {
				case WOOD -> "wooden";
				case STONE -> "stone";
				case IRON -> "iron";
				case GOLD -> "golden";
				case DIAMOND -> "diamond";
			};
			for (ToolType type : ToolType.values()) {
				String part = lower(type);
				item(lookup, "tool_" + quality + "_" + type, new Tool(type).withQuality(quality),
						Set.of("fishing_rod", "shears", "flint_and_steel").contains(part) ? part : prefix + "_" + part);
			}
			for (WeaponType type : WeaponType.values()) {
				// Every non-bow weapon is expected as a sword of that quality, e.g. "golden_sword"
				// for GOLD.
				item(lookup, "weapon_" + quality + "_" + type, new Weapon(type).withQuality(quality),
						type == WeaponType.BOW ? "bow" : prefix + "_sword");
			}
			// Armour materials differ from tool prefixes for the two lowest qualities. WOOD with
			// CHESTPLATE expects "leather_chestplate", and STONE expects the chainmail form.
			String armourPrefix = quality == Quality.WOOD ? "leather" : quality == Quality.STONE ? "chainmail" : prefix;
			for (ArmourType type : ArmourType.values()) {
				// Wooden and stone horse armour have no vanilla item and map to a saddle.
				item(lookup, "armour_" + quality + "_" + type, new Armour(type).withQuality(quality),
						type == ArmourType.HORSE
								? quality != Quality.WOOD && quality != Quality.STONE ? prefix + "_horse_armor" : "saddle"
								: armourPrefix + "_" + lower(type));
			}
		}

		// --- Dyes and plain banners of every colour.
		for (DyeColor color : DyeColor.values()) {
			// Four colours are expected as their legacy dye items; the rest follow the pattern, so
			// RED expects "red_dye".
			String dye = switch (color) {
				case WHITE -> "bone_meal";
				case BLUE -> "lapis_lazuli";
				case BROWN -> "cocoa_beans";
				case BLACK -> "ink_sac";
				default -> lower(color) + "_dye";
			};
			item(lookup, "dye_" + color, new Dye(color), dye);
			// Only the base colour is set, so this checks the banner item choice and not the
			// pattern layers.
			item(lookup, "banner_base_" + color, new Banner().withBaseColor(color), lower(color) + "_banner");
		}

		// --- Saplings, seeds, plants and records.
		for (Wood wood : Wood.values()) {
			item(lookup, "sapling_" + wood, new Sapling(wood), lower(wood) + "_sapling");
		}
		for (Crop crop : Crop.values()) {
			// The switch covers every Crop without a default. Carrots and potatoes have no
			// separate seed, so the crop item itself is expected.
			item(lookup, "seed_" + crop, new Seed(crop), switch (crop) {
				case BEETROOTS -> "beetroot_seeds";
				case CARROTS -> "carrot";
				case COCOA -> "cocoa_beans";
				case MELON -> "melon_seeds";
				case NETHER_WART -> "nether_wart";
				case POTATOES -> "potato";
				case PUMPKIN -> "pumpkin_seeds";
				case WHEAT -> "wheat_seeds";
			});
		}
		for (PlantType plant : PlantType.values()) {
			// GRASS is the single plant whose enum name differs from its vanilla path.
			item(lookup, "plant_" + plant, new Plant(plant), plant == PlantType.GRASS ? "short_grass" : lower(plant));
		}
		for (com.github.fnar.minecraft.item.Record.Song song : com.github.fnar.minecraft.item.Record.Song.values()) {
			// Two songs have numeric disc ids, so their enum names cannot be lowercased directly.
			item(lookup, "record_" + song, song.asItem(),
					"music_disc_" + (song == com.github.fnar.minecraft.item.Record.Song.THIRTEEN ? "13"
							: song == com.github.fnar.minecraft.item.Record.Song.ELEVEN ? "11" : lower(song)));
		}

		// --- Block items and plain item IDs.
		item(lookup, "block_chest", new BlockItem(BlockType.CHEST), "chest");
		item(lookup, "block_cobblestone", new BlockItem(BlockType.COBBLESTONE), "cobblestone");
		// A namespaced id string is mapped directly, and id() strips the namespace before
		// comparison.
		item(lookup, "string_current_material", new StringlyNamedItem("minecraft:copper_ingot"), "copper_ingot");
		// This passes only on IllegalArgumentException. Any other exception escapes the inner try
		// and is recorded by check() as a failure. The BLOCK family is still counted, because
		// map() adds it first.
		check("block_without_item_rejected", () -> {
			try {
				map(lookup, new BlockItem(BlockType.WATER_STILL));
				return false;
			} catch (IllegalArgumentException expected) {
				return true;
			}
		});

		// --- Written book.
		Book book = new Book("Sample author", "Dungeon ledger");
		book.addPage("First page\nSecond line");
		book.addPage("Quotes: \"hello\"");
		check("written_book_content", () -> {
			ItemStack stack = map(lookup, book);
			// If the component is absent, content is null and the dereference below fails the
			// check through check().
			WrittenBookContent content = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
			// get(1) is the second page. Only the raw title and text are compared, not any
			// filtered variants.
			return roundtrip(lookup, stack)
					&& content.author().equals("Sample author")
					&& content.title().raw().equals("Dungeon ledger")
					&& content.pages().size() == 2
					&& content.pages().get(1).raw().getString().equals("Quotes: \"hello\"");
		});

		// --- Banners and shields: every pattern, separate layers, order and durability.
		for (DesignPattern pattern : DesignPattern.values()) {
			check("banner_pattern_" + pattern, () -> {
				// Each pattern is given one red layer, so exactly one layer in red is expected
				// after mapping.
				ItemStack banner = map(lookup, new Banner().withDesign(pattern.withColor(DyeColor.RED)));
				List<BannerPatternLayers.Layer> layers = banner.get(DataComponents.BANNER_PATTERNS).layers();
				return roundtrip(lookup, banner)
						&& layers.size() == 1
						&& layers.getFirst().color() == net.minecraft.world.item.DyeColor.RED;
			});
		}
		// No round trip is done here. The layers must keep the order in which withDesign was
		// called, and their two patterns must stay distinct rather than one overwriting the other.
		check("banner_patterns_independent_and_ordered", () -> {
			ItemStack banner = map(lookup, new Banner()
					.withBaseColor(DyeColor.BLUE)
					.withDesign(DesignPattern.STRIPE_BOTTOM.withColor(DyeColor.RED))
					.withDesign(DesignPattern.CROSS.withColor(DyeColor.WHITE)));
			List<BannerPatternLayers.Layer> layers = banner.get(DataComponents.BANNER_PATTERNS).layers();
			return layers.size() == 2
					&& layers.get(0).color() == net.minecraft.world.item.DyeColor.RED
					&& layers.get(1).color() == net.minecraft.world.item.DyeColor.WHITE
					&& !layers.get(0).pattern().equals(layers.get(1).pattern());
		});
		check("shield_patterns_and_wear", () -> {
			Shield model = Shield.newShield().withDesign(DesignPattern.SKULL.withColor(DyeColor.BLACK));
			families.add(model.getItemType());
			// Built directly with count 1 rather than through map(), so the family is added by
			// hand above and the round trip's count of seven is not checked.
			ItemStack shield = NativeItems.map(lookup, new RldItemStack(model, 1).withDamage(19));
			return shield.is(Items.SHIELD) && shield.getDamageValue() == 19
					&& shield.get(DataComponents.BANNER_PATTERNS).layers().size() == 1;
		});

		// --- Potions: every form and effect, plain, extended and amplified.
		for (Potion.Form form : Potion.Form.values()) {
			for (Potion.Effect effect : Potion.Effect.values()) {
				// variant 0 is plain, 1 is extended only and 2 is amplified only. The copy into
				// enhancement gives the lambda an effectively final value.
				for (int variant = 0; variant < 3; variant++) {
					final int enhancement = variant;
					check("potion_" + form + "_" + effect + "_" + variant, () -> {
						ItemStack stack = map(lookup, new Potion(effect, form)
								.withExtension(enhancement == 1)
								.withAmplification(enhancement == 2));
						PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
						// The three forms map to three distinct item ids, checked alongside the
						// presence of a base potion.
						String expectedId = form == Potion.Form.REGULAR ? "potion"
								: form == Potion.Form.SPLASH ? "splash_potion" : "lingering_potion";
						return roundtrip(lookup, stack)
								&& contents.potion().isPresent()
								&& id(stack).equals(expectedId);
					});
				}
			}
		}

		// --- Arrows: plain stack size and all tipped potion effects.
		item(lookup, "arrow_stack_count", new Arrow(), "arrow");
		for (Potion.Effect effect : Potion.Effect.values()) {
			check("tipped_arrow_" + effect, () -> {
				// Adding a tip must switch the item to a tipped arrow that carries a base potion.
				ItemStack arrow = map(lookup, new Arrow().withTip(new Potion(effect)));
				PotionContents contents = arrow.get(DataComponents.POTION_CONTENTS);
				return roundtrip(lookup, arrow)
						&& arrow.is(Items.TIPPED_ARROW)
						&& contents.potion().isPresent();
			});
		}

		// --- Fireworks: every flight length and shape, with flicker and trail.
		for (Firework.FlightLength flight : Firework.FlightLength.values()) {
			for (Firework.Explosion.Shape shape : Firework.Explosion.Shape.values()) {
				check("firework_" + flight + "_" + shape, () -> {
					// Every flight length is combined with every shape. Flicker and trail are both
					// on so that both flags can be checked on the decoded explosion.
					ItemStack rocket = map(lookup, new Firework()
							.withFlightLength(flight)
							.withExplosion(new Firework.Explosion()
									.withShape(shape)
									.withColor(Color.BLUE)
									.withFlicker(true)
									.withTrail(true)));
					Fireworks data = rocket.get(DataComponents.FIREWORKS);
					return roundtrip(lookup, rocket)
							&& data.flightDuration() == flight.ordinal()
							&& data.explosions().size() == 1
							&& data.explosions().getFirst().hasTrail() && data.explosions().getFirst().hasTwinkle();
				});
			}
		}

		// --- Leather colour, explicit enchantments and a randomly enchanted book.
		check("leather_colour", () -> map(lookup, new Armour(ArmourType.CHESTPLATE).leather().withColor(Color.BLUE))
				.get(DataComponents.DYED_COLOR).rgb() == Color.BLUE.asInt());
		for (Enchantment.Effect effect : Enchantment.Effect.values()) {
			check("explicit_enchantment_" + effect, () -> {
				// A fresh sword is built for each effect, so enchantments from earlier iterations
				// never stack.
				Weapon sword = new Weapon(WeaponType.SWORD).diamond();
				sword.withEnchantment(effect.atLevel(2));
				ItemStack stack = map(lookup, sword);
				// SWEEPING is the single effect whose registry path is not its lowercased name.
				// The level looked up through the registry must be exactly 2.
				String key = effect == Enchantment.Effect.SWEEPING ? "sweeping_edge" : lower(effect);
				return stack.get(DataComponents.ENCHANTMENTS)
						.getLevel(lookup.lookupOrThrow(Registries.ENCHANTMENT)
								.getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(key)))) == 2;
			});
		}
		check("random_enchanted_book_retains_count_and_lore", () -> {
			// Mapped directly with count 3 instead of map()'s seven, so the family is added by
			// hand. The random enchantment must produce stored enchantments while keeping the
			// given lore.
			RldBaseItem model = Miscellaneous.Type.BOOK.asItem().plzEnchantAtLevel(30);
			families.add(model.getItemType());
			ItemStack stack = NativeItems.map(lookup, new RldItemStack(model, 3).withDisplayLore("Original lore"));
			return stack.is(Items.ENCHANTED_BOOK) && stack.getCount() == 3
					&& !stack.get(DataComponents.STORED_ENCHANTMENTS).isEmpty()
					&& stack.get(DataComponents.LORE).lines().getFirst().getString().equals("Original lore");
		});

		// --- Explicit custom data is applied before core fields and core lore.
		check("plz_nbt_replaces_then_core_tags_override", () -> {
			Weapon sword = new Weapon(WeaponType.SWORD).diamond();
			sword.withEnchantment(Enchantment.Effect.SHARPNESS.atLevel(5));
			// The raw payload comes first, and the later withTag overrides its FunnyPower value,
			// so 7 is expected rather than 2. The check also expects the payload's enchantment
			// list to replace the model's Sharpness 5, leaving Unbreaking at level 2 and Sharpness
			// at 0. Damage 23 and one lore line must come from the core fields.
			RldItemStack source = new RldItemStack(sword, 1)
					.withDamage(23)
					.plzNbt("{Unbreakable:1b,FunnyPower:2,ench:[{id:34s,lvl:2s}]}")
					.withTag("FunnyPower", 7)
					.withDisplayLore("Core lore");
			ItemStack stack = NativeItems.map(lookup, source);
			ItemEnchantments enchant = stack.get(DataComponents.ENCHANTMENTS);
			return stack.getDamageValue() == 23
					&& stack.has(DataComponents.UNBREAKABLE)
					&& stack.get(DataComponents.CUSTOM_DATA).copyTag().getIntOr("FunnyPower", 0) == 7
					&& enchant.getLevel(lookup.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.UNBREAKING)) == 2
					&& enchant.getLevel(lookup.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SHARPNESS)) == 0
					&& stack.get(DataComponents.LORE).lines().size() == 1;
		});

		// --- Damage and language keys survive in their native component forms.
		check("current_tool_damage", () -> NativeItems.map(lookup,
				new RldItemStack(new StringlyNamedItem("minecraft:netherite_sword"), 1).withDamage(31)).getDamageValue() == 31);
		// The whole stack is serialized and searched as text, so the name and lore keys must be
		// stored as translatable components. The localized lore must replace the plain fallback
		// line rather than follow it.
		check("localized_name_and_lore_components", () -> {
			ItemStack named = NativeItems.map(lookup, new RldItemStack(new Tool(ToolType.AXE).iron(), 1)
					.withDisplayName("novelty.roguelike.example.name")
					.withDisplayLore("Old fallback")
					.withDisplayLocLore("novelty.roguelike.example.lore"));
			DynamicOps<Tag> ops = lookup.createSerializationContext(NbtOps.INSTANCE);
			String raw = ItemStack.OPTIONAL_CODEC.encodeStart(ops, named).getOrThrow().toString();
			return raw.contains("translate")
					&& raw.contains("novelty.roguelike.example.name")
					&& raw.contains("novelty.roguelike.example.lore")
					&& !named.get(DataComponents.LORE).lines().getFirst().getString().equals("Old fallback");
		});

		// --- Explicit potion payload uses the model's explicit duration and amplifier.
		check("custom_potion_payload", () -> {
			// The check expects amplified HEALING to resolve to the "strong_healing" base potion.
			// It also expects the one custom effect to come out with duration 260 and amplifier 1,
			// i.e. 13 times 20.
			Potion potion = new Potion(Potion.Effect.HEALING, Potion.Form.SPLASH)
					.withAmplification()
					.withColor(Color.BLUE)
					.withEffect(Effect.newEffect(EffectType.POISON, 1, 13));
			ItemStack stack = map(lookup, potion);
			PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
			return contents.potion().orElseThrow().unwrapKey().orElseThrow()
					.identifier().getPath().equals("strong_healing")
					&& contents.customColor().orElse(0) == Color.BLUE.asInt()
					&& contents.customEffects().size() == 1
					&& contents.customEffects().getFirst().getDuration() == 260
					&& contents.customEffects().getFirst().getAmplifier() == 1;
		});
		// A requested count of zero must yield an empty stack rather than a stack of one.
		check("zero_count_empty", () -> NativeItems.map(lookup, new RldItemStack(new Arrow(), 0)).isEmpty());

		// --- Two mappings of the same plain item must give independent stacks.
		check("cached_plain_items_are_independent", () -> {
			StringlyNamedItem item = new StringlyNamedItem("minecraft:diamond_sword");
			ItemStack first = map(lookup, item);
			first.setDamageValue(80);
			first.set(DataComponents.CUSTOM_NAME, Component.literal("Only first"));
			first.setCount(1);
			ItemStack second = map(lookup, item);
			return second.getDamageValue() == 0 && second.getCount() == 7
					&& !second.has(DataComponents.CUSTOM_NAME);
		});

		// This must stay last among the checks, after every mapping has had the chance to add its
		// family.
		check("all_original_families_exercised", () -> families.equals(EnumSet.allOf(ItemType.class)));

		// passed needs no false entry and no errors. The two lists agree unless a check name is
		// reused, since a later true would then overwrite an earlier false. The world-generation
		// flag is always false.
		LinkedHashMap<String, Object> report = new LinkedHashMap<>();
		report.put("checked_at", Instant.now().toString());
		report.put("checks", checks);
		report.put("errors", errors);
		report.put("families", families.stream().map(Enum::name).toList());
		report.put("passed", !checks.containsValue(false) && errors.isEmpty());
		report.put("dungeon_world_generation_verified", false);
		try {
			// The path is relative to the server's working directory, and the qa folder is created
			// if it is absent.
			Files.createDirectories(Path.of("qa"));
			Files.writeString(Path.of("qa/fnar-item-family-runtime.json"),
					new GsonBuilder().setPrettyPrinting().create().toJson(report) + "\n");
		} catch (Exception e) {
			// Any I/O failure becomes unchecked, so it reaches the caller instead of leaving the
			// report silently unwritten.
			throw new IllegalStateException(e);
		}
	}
}
