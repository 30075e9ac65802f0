/*
 * Runs a fixed set of runtime checks on a live server: it maps the mod's block brushes to native
 * block states and compares the resulting ids and property values with expected strings, then
 * writes a pretty-printed JSON report. Every check goes through check, which records pass or fail
 * in insertion order and turns any thrown error into a recorded failure, so one broken mapping
 * never stops the rest. run first clears the results and errors of an earlier call, so a second
 * call reports only its own.
 */
package hu.belnevik.fnar.forge;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.Material;
import com.github.fnar.minecraft.block.SingleBlockBrush;
import com.github.fnar.minecraft.block.decorative.AnvilBlock;
import com.github.fnar.minecraft.block.decorative.BedBlock;
import com.github.fnar.minecraft.block.decorative.PlantBlock;
import com.github.fnar.minecraft.block.decorative.PlantType;
import com.github.fnar.minecraft.block.decorative.TallPlant;
import com.github.fnar.minecraft.block.decorative.TallPlantBlock;
import com.github.fnar.minecraft.block.decorative.TorchBlock;
import com.github.fnar.minecraft.block.normal.ColoredBlock;
import com.github.fnar.minecraft.block.normal.InfestedBlock;
import com.github.fnar.minecraft.block.normal.SlabBlock;
import com.github.fnar.minecraft.block.normal.StairsBlock;
import com.github.fnar.minecraft.block.redstone.ComparatorBlock;
import com.github.fnar.minecraft.block.redstone.DoorBlock;
import com.github.fnar.minecraft.block.redstone.LeverBlock;
import com.github.fnar.minecraft.block.redstone.RepeaterBlock;
import com.github.fnar.minecraft.block.redstone.TrapdoorBlock;
import com.github.fnar.minecraft.block.redstone.TripwireHookBlock;
import com.github.fnar.minecraft.material.Crop;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import solrodor.roguelike.util.DyeColor;
import solrodor.roguelike.worldgen.Direction;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NativeBlockChecks
{
	/**
	 * Results keyed by check name in registration order; a repeated name overwrites its earlier
	 * result, while its error line stays in errors.
	 */
	private static final Map<String, Boolean> checks = new LinkedHashMap<>();
	private static final List<String> errors = new ArrayList<>();
	/**
	 * Filled only by the base checks, keyed by BlockType name with the mapped state's text, and
	 * written even when that check later fails.
	 */
	private static final Map<String, String> defaults = new LinkedHashMap<>();

	/**
	 * Catches Throwable, so Errors count as failures too; a supplier returning null throws on
	 * unboxing and is recorded as a failure with that exception's text.
	 */
	private static void check(String name, Supplier<Boolean> test)
	{
		try
		{
			boolean pass = test.get();
			checks.put(name, pass);
			if(!pass)
			{
				errors.add(name + ": false");
			}
		}
		catch(Throwable error)
		{
			checks.put(name, false);
			errors.add(name + ": " + error);
		}
	}

	public static void run(MinecraftServer server)
	{
		checks.clear();
		errors.clear();
		check("actual_dedicated_server_started", server::isDedicatedServer);
		for(BlockType type : BlockType.values())
		{
			// Maps each type's default brush, encodes the state to NBT and parses it back; passes
			// when the result is non-air (except AIR itself) and the parsed state is the very same
			// instance, relying on block states being canonical per property combination.
			check("base_" + type, () ->
			{
				BlockState state = NativeBlockMapper.map(brush(type));
				// Recorded before encoding, so types whose codec round trip throws still show
				// their mapped state in the report.
				defaults.put(type.name(), state.toString());
				Tag encoded = BlockState.CODEC.encodeStart(NbtOps.INSTANCE, state).getOrThrow();
				return (!state.isAir() || type == BlockType.AIR)
					&& BlockState.CODEC.parse(NbtOps.INSTANCE, encoded).getOrThrow() == state;
			});
		}
		for(DyeColor color : DyeColor.values())
		{
			for(BlockType type : List.of(
				BlockType.WOOL, BlockType.CARPET, BlockType.CONCRETE,
				BlockType.CONCRETE_POWDER, BlockType.STAINED_GLASS,
				BlockType.STAINED_GLASS_PANE, BlockType.STAINED_HARDENED_CLAY,
				BlockType.TERRACOTTA))
			{
				check("color_" + type + "_" + color, () ->
				{
					ColoredBlock block = new ColoredBlock(type, Material.NONE);
					// Set by reflection because the block is built without a color; the field must
					// be declared on ColoredBlock itself, since getDeclaredField ignores
					// superclasses.
					field(block, "color", color);
					BlockState state = NativeBlockMapper.map(block);
					// For RED: TERRACOTTA expects minecraft:red_glazed_terracotta,
					// STAINED_HARDENED_CLAY expects minecraft:red_terracotta, and WOOL expects
					// minecraft:red_wool.
					String suffix = type == BlockType.TERRACOTTA
						? "glazed_terracotta"
						: type == BlockType.STAINED_HARDENED_CLAY
							? "terracotta"
							: type.name().toLowerCase(Locale.ROOT);
					return id(state).equals("minecraft:"
						+ color.name().toLowerCase(Locale.ROOT) + "_" + suffix);
				});
			}
		}
		for(Direction direction : Direction.CARDINAL)
		{
			check("stairs_orientation_" + direction, () ->
			{
				StairsBlock block = StairsBlock.stone();
				block.setFacing(direction);
				// Compares against the mapper's own direction conversion, so this checks that map
				// and direction agree rather than pinning a fixed facing.
				return property(NativeBlockMapper.map(block), "facing")
					.equals(NativeBlockMapper.direction(direction).getName());
			});
			check("stairs_top_" + direction, () ->
			{
				StairsBlock block = StairsBlock.stone().setUpsideDown(true);
				block.setFacing(direction);
				return property(NativeBlockMapper.map(block), "half").equals("top");
			});
			check("torch_wall_orientation_" + direction, () ->
			{
				TorchBlock block = TorchBlock.torch();
				block.setFacing(direction);
				BlockState state = NativeBlockMapper.map(block);
				// Unlike stairs, the expected wall torch facing is the cardinal name itself, e.g.
				// NORTH must give facing=north.
				return id(state).equals("minecraft:wall_torch")
					&& property(state, "facing").equals(direction.name().toLowerCase(Locale.ROOT));
			});
			check("vine_attachment_" + direction, () ->
			{
				SingleBlockBrush block = BlockType.VINE.getBrush().setFacing(direction);
				// A vine attached toward a direction must set the boolean property of that name,
				// e.g. EAST requires east=true.
				return property(NativeBlockMapper.map(block),
					direction.name().toLowerCase(Locale.ROOT)).equals("true");
			});
			check("door_open_top_hinge_" + direction, () ->
			{
				DoorBlock block = new DoorBlock(BlockType.OAK_DOOR, Material.WOOD);
				block.setFacing(direction);
				// Open, top and hinge flags are forced by reflection, so the door must declare
				// fields with exactly these names.
				field(block, "isOpen", true);
				field(block, "isTop", true);
				field(block, "isHingeLeft", false);
				BlockState state = NativeBlockMapper.map(block);
				return property(state, "open").equals("true")
					&& property(state, "half").equals("upper")
					&& property(state, "hinge").equals("right")
					&& property(state, "facing").equals(
						NativeBlockMapper.direction(direction).getName());
			});
		}
		for(BlockType type : BlockType.values())
		{
			// Slab types are picked out by the _SLAB suffix of the enum name.
			if(type.name().endsWith("_SLAB"))
			{
				check("slab_bottom_" + type, () ->
					property(NativeBlockMapper.map(new SlabBlock(type)), "type")
						.equals("bottom"));
				check("slab_top_" + type, () ->
					property(NativeBlockMapper.map(new SlabBlock(type).setTop()), "type")
						.equals("top"));
				check("slab_double_" + type, () ->
				{
					BlockState state = NativeBlockMapper.map(
						new SlabBlock(type).setFullBlock());
					Property<?> typeProperty = state.getBlock().getStateDefinition()
						.getProperty("type");
					// Passes when the mapped block has no type property at all, because property
					// would throw on it; otherwise the slab must report double.
					return typeProperty == null || property(state, "type").equals("double");
				});
			}
		}
		check("seamless_double_stone_uses_native_full_block", () ->
			id(NativeBlockMapper.map(SlabBlock.stone().setFullBlock().setSeamless(true)))
				.equals("minecraft:smooth_stone"));
		check("seamless_double_red_sandstone", () ->
			id(NativeBlockMapper.map(
				SlabBlock.redSandStone().setFullBlock().setSeamless(true)))
				.equals("minecraft:smooth_red_sandstone"));
		for(Crop crop : Crop.values())
		{
			check("crop_" + crop, () ->
			{
				BlockState state = NativeBlockMapper.map(crop.getBrush());
				// Every crop must map to something non-air; cocoa must also carry age 2.
				return !state.isAir() && (!crop.equals(Crop.COCOA)
					|| property(state, "age").equals("2"));
			});
		}
		for(PlantType plant : PlantType.values())
		{
			check("plant_" + plant, () ->
				!NativeBlockMapper.map(PlantBlock.plant().setPlant(plant)).isAir());
		}
		for(TallPlant plant : TallPlant.values())
		{
			check("tall_plant_" + plant, () ->
				property(NativeBlockMapper.map(new TallPlantBlock().setTallPlant(plant)
					.setTop(true)), "half").equals("upper"));
		}
		// Each call registers one check comparing the legacy id and metadata lookup with a native
		// id; here stone with meta 1 must give minecraft:granite.
		legacy("stone", 1, "granite");
		legacy("stone", 6, "polished_andesite");
		legacy("planks", 4, "acacia_planks");
		legacy("wool", 14, "red_wool");
		legacy("grass", 0, "grass_block");
		legacy("tallgrass", 1, "short_grass");
		// Only an IllegalArgumentException counts as rejection; any other exception escapes
		// rejects and is recorded by check as a failure.
		check("unknown_block_is_rejected", () ->
			rejects(() -> NativeLegacyStates.legacy("bogus:missing", 0)));
		check("invalid_metadata_is_rejected", () ->
			rejects(() -> NativeLegacyStates.legacy("minecraft:stone", 16)));
		// Builds stairs from a JSON name and meta rather than a factory method; the expected id
		// and facing differ from the JSON name and the requested NORTH, pinning the mapper's
		// current translation of this description.
		check("custom_stairs_keep_direction_and_half", () ->
		{
			JsonObject json = new JsonObject();
			json.addProperty("name", "minecraft:stone_stairs");
			json.addProperty("meta", 0);
			StairsBlock block = new StairsBlock(json).setUpsideDown(true);
			block.setFacing(Direction.NORTH);
			BlockState state = NativeBlockMapper.map(block);
			return id(state).equals("minecraft:cobblestone_stairs")
				&& property(state, "half").equals("top")
				&& property(state, "facing").equals("south");
		});
		Map<String, Object> report = new LinkedHashMap<>();
		report.put("checked_at", Instant.now().toString());
		report.put("checks", checks);
		report.put("errors", errors);
		report.put("mapped_defaults", defaults);
		// Requires at least one check, no false result and no error line; an empty run never
		// reports success.
		report.put("passed", !checks.isEmpty() && !checks.containsValue(false)
			&& errors.isEmpty());
		// Always false; nothing in run generates a dungeon.
		report.put("native_dungeon_generation_verified", false);
		try
		{
			// Resolved against the process working directory.
			Files.createDirectories(Path.of("qa"));
			Files.writeString(Path.of("qa/fnar-block-runtime.json"),
				new GsonBuilder().setPrettyPrinting().create().toJson(report) + "\n");
		}
		catch(Exception error)
		{
			// Write failures escape run unchecked, unlike check failures, which are only recorded.
			throw new IllegalStateException(error);
		}
	}

	private static SingleBlockBrush brush(BlockType type)
	{
		// Doors are matched by name suffix before the switch; only IRON_DOOR gets metal, every
		// other door gets wood.
		if(type.name().endsWith("_DOOR"))
		{
			return new DoorBlock(type, type == BlockType.IRON_DOOR
				? Material.METAL : Material.WOOD);
		}
		return switch(type)
		{
			case BED -> new BedBlock();
			case ANVIL -> new AnvilBlock();
			case CROP -> Crop.WHEAT.getBrush();
			case PLANT -> PlantBlock.plant().setPlant(PlantType.DANDELION);
			case TALL_PLANT -> new TallPlantBlock();
			case INFESTED_BLOCK -> new InfestedBlock();
			case TORCH -> TorchBlock.torch();
			case REDSTONE_TORCH -> TorchBlock.redstone();
			case COMPARATOR -> new ComparatorBlock();
			case LEVER -> new LeverBlock();
			case REPEATER -> new RepeaterBlock();
			case TRAPDOOR -> new TrapdoorBlock(Material.WOOD);
			case TRIPWIRE_HOOK -> new TripwireHookBlock();
			default -> type.getBrush();
		};
	}

	/**
	 * Any lookup or access failure becomes IllegalArgumentException, so inside a check it is
	 * recorded as a failure with its cause.
	 */
	private static void field(Object target, String name, Object value)
	{
		try
		{
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(target, value);
		}
		catch(Exception error)
		{
			throw new IllegalArgumentException(error);
		}
	}

	private static String id(BlockState state)
	{
		return BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
	}

	/**
	 * Throws instead of returning null when the block lacks the property, so a check on the wrong
	 * block fails with a message naming the property and state.
	 */
	private static String property(BlockState state, String name)
	{
		Property<?> property = state.getBlock().getStateDefinition().getProperty(name);
		if(property == null)
		{
			throw new IllegalArgumentException("Missing property " + name + " in " + state);
		}
		return value(state, property);
	}

	/**
	 * The type parameter ties the wildcard property to its value type, so getValue and getName
	 * accept each other without a cast.
	 */
	private static <T extends Comparable<T>> String value(BlockState state, Property<T> property)
	{
		return property.getName(state.getValue(property));
	}

	/**
	 * Returns false when the operation completes normally, since a lookup that should have failed
	 * did not.
	 */
	private static boolean rejects(Runnable operation)
	{
		try
		{
			operation.run();
			return false;
		}
		catch(IllegalArgumentException expected)
		{
			return true;
		}
	}

	/**
	 * E.g. legacy("wool", 14, "red_wool") registers legacy_wool_14, passing only when
	 * minecraft:wool meta 14 maps to minecraft:red_wool.
	 */
	private static void legacy(String name, int meta, String expected)
	{
		check("legacy_" + name + "_" + meta, () ->
			id(NativeLegacyStates.legacy("minecraft:" + name, meta))
				.equals("minecraft:" + expected));
	}

	/**
	 * Holds only static state and helpers, so it cannot be instantiated.
	 */
	private NativeBlockChecks()
	{
	}
}
