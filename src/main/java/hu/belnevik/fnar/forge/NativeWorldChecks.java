/*
 * Runs a fixed series of runtime checks against a live server's overworld, exercising
 * NativeWorldEditor writes, inventories, special blocks, fills, randomness, dimensions and biomes,
 * then writes a JSON report. Each check goes through check, which records a pass or failure by
 * name without stopping the run. The checks share one editor, one coordinate and the blocks they
 * leave behind, so several depend on the ones before them and the order below matters. Results
 * collect in static state and are serialized by Gson at the end of run.
 */
package hu.belnevik.fnar.forge;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.decorative.BedBlock;
import com.github.fnar.minecraft.block.decorative.PlantBlock;
import com.github.fnar.minecraft.block.decorative.PlantType;
import com.github.fnar.minecraft.block.decorative.Skull;
import com.github.fnar.minecraft.block.spawner.MobType;
import com.github.fnar.minecraft.item.Arrow;
import com.github.fnar.minecraft.item.Material;
import com.github.fnar.minecraft.item.Potion;
import com.github.fnar.minecraft.item.RldItemStack;
import com.github.fnar.minecraft.item.StringlyNamedItem;
import com.github.fnar.minecraft.world.BiomeTag;
import com.google.gson.GsonBuilder;

import solrodor.roguelike.treasure.TreasureChest;
import solrodor.roguelike.util.DyeColor;
import solrodor.roguelike.worldgen.Coord;
import solrodor.roguelike.worldgen.Direction;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FlowerPotBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class NativeWorldChecks {
	/**
	 * Insertion order keeps the report's checks in the order they ran. Both collections are static
	 * and run clears them first, so a second call to run reports only the new results.
	 */
	private static final Map<String, Boolean> checks = new LinkedHashMap<>();
	private static final List<String> errors = new ArrayList<>();

	/**
	 * A false result is logged as "name: false" and any Throwable, Errors included, is logged with
	 * its string form, so one failing check never stops the later ones.
	 */
	private static void check(String name, Supplier<Boolean> test) {
		try {
			boolean pass = test.get();
			checks.put(name, pass);
			if (!pass) errors.add(name + ": false");
		} catch (Throwable failure) {
			checks.put(name, false);
			errors.add(name + ": " + failure);
		}
	}

	public static void run(MinecraftServer server) {
		checks.clear();
		errors.clear();
		ServerLevel level = server.overworld();
		// The editor may only write inside this 33 by 101 by 33 box; for example (17, 150, 0) lies
		// one block east of its max x of 16, which the rejection check below relies on.
		BoundingBox box = new BoundingBox(-16, 80, -16, 16, 180, 16);
		NativeWorldEditor editor = new NativeWorldEditor(level, box::isInside);
		Coord coord = new Coord(0, 150, 0);
		BlockPos pos = NativeWorldEditor.pos(coord);

		check("modern_grass_substrate_accepted", () -> {
			BlockPos at = new BlockPos(15, 170, 15);
			BlockState before = level.getBlockState(at);
			try {
				// UPDATE_CLIENTS sends the change to clients; the finally block puts back the
				// earlier state even when isValidGroundBlock throws, so this check leaves the world
				// as it found it.
				level.setBlock(at, BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace("grass_block")).defaultBlockState(), Block.UPDATE_CLIENTS);
				return editor.isValidGroundBlock(new Coord(15, 170, 15));
			} finally {
				level.setBlock(at, before, Block.UPDATE_CLIENTS);
			}
		});

		check("outside_reservation_write_rejected", () -> rejects(() ->
				editor.setBlock(new Coord(17, 150, 0), BlockType.COBBLESTONE.getBrush(), true, true)));

		check("off_thread_write_rejected", () -> {
			AtomicBoolean rejected = new AtomicBoolean();
			// The calling thread's writes are expected to succeed while this identical write from
			// a new thread must be refused, so run has to be called on the thread the editor
			// accepts.
			Thread thread = new Thread(() -> rejected.set(rejects(() ->
					editor.setBlock(coord, BlockType.COBBLESTONE.getBrush(), true, true))));
			thread.start();
			try {
				// If the thread has not finished within one second, rejected is still false and
				// the check fails.
				thread.join(1_000);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			return rejected.get();
		});

		check("air_and_fill_flags", () -> {
			level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
			// With the cell cleared to air, a write with the third argument false is expected to
			// be refused and the same write with it true to succeed.
			boolean no = editor.setBlock(coord, BlockType.COBBLESTONE.getBrush(), false, true);
			boolean yes = editor.setBlock(coord, BlockType.COBBLESTONE.getBrush(), true, true);
			return !no && yes && editor.isSolidBlock(coord) && editor.isOpaqueCubeBlock(coord)
					&& editor.isOpaqueBlock(coord) && !editor.isAirBlock(coord);
		});

		// Relies on the cobblestone left by the previous check: with the fourth argument false,
		// replacing that solid block must be refused and the cobblestone kept.
		check("solid_replace_flag", () -> !editor.setBlock(coord, BlockType.DIRT.getBrush(), true, false)
				&& editor.isBlockOfTypeAt(BlockType.COBBLESTONE, coord));

		check("bedrock_protected", () -> {
			level.setBlock(pos, Blocks.BEDROCK.defaultBlockState(), Block.UPDATE_CLIENTS);
			return !editor.setBlock(coord, BlockType.COBBLESTONE.getBrush(), true, true)
					&& level.getBlockState(pos).is(Blocks.BEDROCK);
		});

		check("end_portal_frame_protected", () -> {
			level.setBlock(pos, Blocks.END_PORTAL_FRAME.defaultBlockState(), Block.UPDATE_CLIENTS);
			return !editor.setBlock(coord, BlockType.COBBLESTONE.getBrush(), true, true)
					&& level.getBlockState(pos).is(Blocks.END_PORTAL_FRAME);
		});

		check("existing_container_protected", () -> {
			// The chest is given three diamonds first, so a count still at 3 afterwards proves the
			// editor left the existing container's contents alone.
			level.setBlock(pos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_CLIENTS);
			((Container) level.getBlockEntity(pos)).setItem(0, new ItemStack(Items.DIAMOND, 3));
			return !editor.setBlock(coord, BlockType.COBBLESTONE.getBrush(), true, true)
					&& ((Container) level.getBlockEntity(pos)).getItem(0).getCount() == 3;
		});

		check("chest_slots_capacity_and_native_items", () -> {
			level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
			editor.setBlock(coord, BlockType.CHEST.getBrush(), true, true);
			TreasureChest chest = new TreasureChest(coord, editor);
			// Slot 26 is the last of the chest's 27 slots; the 33 copper placed here is checked
			// again by the next two checks.
			editor.setItem(coord, 26, new RldItemStack(
					new StringlyNamedItem("minecraft:copper_ingot"), 33));
			Container inventory = (Container) level.getBlockEntity(pos);
			return editor.getCapacity(chest) == 27 && editor.isEmptySlot(chest, 0)
					&& !editor.isEmptySlot(chest, 26) && inventory.getItem(26).getCount() == 33;
		});

		check("overstacked_loot_split_without_loss", () -> {
			// 130 diamonds exceed one stack, so they are expected as 64 in slot 0, 64 in slot 1
			// and 2 in slot 2, with slot 26 still holding its 33.
			editor.setItem(coord, 0, new RldItemStack(
					new StringlyNamedItem("minecraft:diamond"), 130));
			Container inventory = (Container) level.getBlockEntity(pos);
			return inventory.getItem(0).getCount() == 64 && inventory.getItem(1).getCount() == 64
					&& inventory.getItem(2).getCount() == 2 && inventory.getItem(26).getCount() == 33;
		});

		check("full_inventory_rejection_is_atomic", () -> {
			Container inventory = (Container) level.getBlockEntity(pos);
			// Filling all 27 slots with full stacks leaves no room, and comparing the full block
			// entity NBT before and after proves a refused write changed nothing, not even partly.
			for (int slot = 0; slot < 27; slot++) inventory.setItem(slot, new ItemStack(Items.STONE, 64));
			CompoundTag before = ((BlockEntity) inventory).saveWithFullMetadata(server.registryAccess());
			boolean rejected = rejects(() -> editor.setItem(coord, 0,
					new RldItemStack(
							new StringlyNamedItem("minecraft:diamond"), 130)));
			return rejected && before.equals(((BlockEntity) inventory).saveWithFullMetadata(server.registryAccess()));
		});

		// -1 is one below and 27 one past the valid slot range of the 27-slot chest.
		check("negative_and_out_of_bounds_slots_rejected", () -> rejects(() ->
				editor.setItem(coord, -1, new Arrow().asStack()))
				&& rejects(() -> editor.setItem(coord, 27, new Arrow().asStack())));

		check("furnace_fuel_slot", () -> {
			level.setBlock(pos, Blocks.FURNACE.defaultBlockState(), Block.UPDATE_CLIENTS);
			// Slot 1 is a vanilla furnace's fuel slot.
			editor.setItem(coord, 1, new RldItemStack(
					Material.Type.COAL.asItem(), 32));
			return ((Container) level.getBlockEntity(pos)).getItem(1).is(Items.COAL)
					&& ((Container) level.getBlockEntity(pos)).getItem(1).getCount() == 32;
		});

		check("brewing_stand_bottle_slot", () -> {
			level.setBlock(pos, Blocks.BREWING_STAND.defaultBlockState(), Block.UPDATE_CLIENTS);
			editor.setItem(coord, 0, new RldItemStack(new Potion(Potion.Effect.HEALING), 1));
			return ((Container) level.getBlockEntity(pos)).getItem(0).is(Items.POTION);
		});

		// One check per plant type; GRASS is expected to give an empty pot, as the report note
		// below records, while every other plant must give the potted block that NativeBlockMapper
		// maps that plant to.
		for (PlantType plant : PlantType.values()) check("native_pot_" + plant, () -> {
			level.setBlock(pos, Blocks.FLOWER_POT.defaultBlockState(), Block.UPDATE_CLIENTS);
			editor.setFlowerPotContent(coord, plant);
			FlowerPotBlock pot = (FlowerPotBlock) level.getBlockState(pos).getBlock();
			return plant == PlantType.GRASS
					? pot.getPotted() == Blocks.AIR
					: pot.getPotted() == NativeBlockMapper.map(PlantBlock.plant().setPlant(plant)).getBlock();
		});

		for (Skull skull : Skull.values()) check("native_skull_" + skull, () -> {
			level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
			// Only the block and block entity types are checked, not which skull variant was
			// placed.
			editor.setSkull(editor, coord, Direction.EAST, skull);
			return level.getBlockState(pos).getBlock() instanceof SkullBlock
					&& level.getBlockEntity(pos) instanceof SkullBlockEntity;
		});

		check("bed_pair_placement_and_colour", () -> {
			level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
			// A bed facing north occupies pos and the cell north of it, so both are cleared first
			// and both must end up as blue bed.
			BlockPos second = pos.north();
			level.setBlock(second, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
			BedBlock brush = BedBlock.bed().setColor(DyeColor.BLUE);
			brush.setFacing(Direction.NORTH);
			brush.stroke(editor, coord, true, true);
			return level.getBlockState(pos).is(BuiltInRegistries.BLOCK.getValue(
					Identifier.withDefaultNamespace("blue_bed")))
					&& level.getBlockState(second).is(BuiltInRegistries.BLOCK.getValue(
							Identifier.withDefaultNamespace("blue_bed")));
		});

		check("bounded_fill_down", () -> {
			Coord origin = new Coord(8, 160, 8);
			// Stone at 156 with air from 157 to 160: filling down from 160 must reach 160, which
			// is bottom.above(4), and leave the stone at 156 untouched.
			BlockPos bottom = new BlockPos(8, 156, 8);
			level.setBlock(bottom, Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
			for (int y = 157; y <= 160; y++) level.setBlock(new BlockPos(8, y, 8), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
			editor.fillDown(origin, BlockType.COBBLESTONE.getBrush());
			return level.getBlockState(bottom).is(Blocks.STONE) && level.getBlockState(bottom.above(4)).is(Blocks.COBBLESTONE);
		});

		check("modern_negative_y_fill_guard", () -> {
			// This editor may write only x 12, z 12 and y from -62 to -60, so with stone at -63
			// the fill must reach -62 to show it works below y 0.
			NativeWorldEditor restricted = new NativeWorldEditor(level, p -> p.getX() == 12 && p.getZ() == 12
					&& p.getY() >= -62 && p.getY() <= -60);
			for (int y = -62; y <= -60; y++) level.setBlock(new BlockPos(12, y, 12), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
			level.setBlock(new BlockPos(12, -63, 12), Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
			restricted.fillDown(new Coord(12, -60, 12), BlockType.COBBLESTONE.getBrush());
			return level.getBlockState(new BlockPos(12, -62, 12)).is(Blocks.COBBLESTONE);
		});

		check("native_spawner_placement", () -> {
			Coord at = new Coord(6, 150, 6);
			level.setBlock(NativeWorldEditor.pos(at), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
			editor.generateSpawner(MobType.SKELETON.asSpawner(), at);
			return level.getBlockEntity(NativeWorldEditor.pos(at)) instanceof SpawnerBlockEntity;
		});

		check("seeded_coordinate_random_repeatable", () ->
				editor.getRandom(coord).nextLong() == editor.getRandom(coord.copy()).nextLong());

		check("native_dimension_ids_and_mod_detection", () -> editor.getDimension() == 0
				&& new NativeWorldEditor(server.getLevel(Level.NETHER), p -> false).getDimension() == -1
				&& new NativeWorldEditor(server.getLevel(Level.END), p -> false).getDimension() == 1
				&& editor.getModLoader().isModLoaded("biomesoplenty")
				&& !editor.getModLoader().isModLoaded("bogus_fnar"));

		check("biome_name_and_tags_consistent", () -> {
			ServerChunkCache source = level.getChunkSource();
			// The surface height from the generator's WORLD_SURFACE_WG heightmap at the
			// coordinate's x and z gives the biome the editor's name is compared with, even though
			// the coordinate itself sits at y 150.
			int y = source.getGenerator().getFirstFreeHeight(coord.getX(), coord.getZ(),
					Heightmap.Types.WORLD_SURFACE_WG, level, source.randomState());
			Holder<Biome> biome = level.getBiome(new BlockPos(coord.getX(), y, coord.getZ()));
			return editor.getBiomeName(coord).equals(biome.unwrapKey().orElseThrow().identifier().toString())
					&& editor.getBiomeTagNames(coord).stream().allMatch(name -> editor.isBiomeTypeAt(BiomeTag.valueOf(name), coord));
		});

		check("legacy_surface_biome_independent_of_y", () ->
				editor.getBiomeName(new Coord(0, -50, 0)).equals(editor.getBiomeName(new Coord(0, 200, 0)))
						&& editor.getBiomeTagNames(new Coord(0, -50, 0)).equals(editor.getBiomeTagNames(new Coord(0, 200, 0))));

		check("vanilla_biome_families", () -> {
			// Maps four vanilla biomes to the tag each is expected to carry.
			Registry<Biome> biomes = server.registryAccess().lookupOrThrow(Registries.BIOME);
			return NativeBiomes.has(biomes.getOrThrow(Biomes.DESERT), BiomeTag.HOT)
					&& NativeBiomes.has(biomes.getOrThrow(Biomes.FOREST), BiomeTag.FOREST)
					&& NativeBiomes.has(biomes.getOrThrow(Biomes.TAIGA), BiomeTag.CONIFEROUS)
					&& NativeBiomes.has(biomes.getOrThrow(Biomes.BADLANDS), BiomeTag.MESA);
		});

		check("treasure_manager_and_stats", () -> editor.getTreasureManager() != null
				&& editor.getStats().getOrDefault(BlockType.COBBLESTONE, 0) > 0);

		LinkedHashMap<String, Object> report = new LinkedHashMap<>();
		report.put("checked_at", Instant.now().toString());
		report.put("checks", checks);
		report.put("errors", errors);
		// Passing needs no false result and no recorded error.
		report.put("passed", !checks.containsValue(false) && errors.isEmpty());
		// These two stay false because run never exercises dungeon generation or structure
		// reservation.
		report.put("dungeon_world_generation_verified", false);
		report.put("native_structure_reservation_verified", false);
		report.put("unsupported_legacy_potted_grass", "kept as empty pot; no native potted short grass exists");
		try {
			Files.createDirectories(Path.of("qa"));
			// The path is relative to the server's working directory; an I/O failure is rethrown
			// wrapped, which is the only way run itself fails.
			Files.writeString(Path.of("qa/fnar-world-runtime.json"),
					new GsonBuilder().setPrettyPrinting().create().toJson(report) + "\n");
		} catch (Exception failure) {
			throw new IllegalStateException(failure);
		}
	}

	// True when the action is refused by throwing a RuntimeException.
	private static boolean rejects(Runnable action) {
		// An Error is not caught here, so it reaches check and marks the check failed instead of
		// counting as a rejection.
		try {
			action.run();
			return false;
		} catch (RuntimeException expected) {
			return true;
		}
	}

	/**
	 * Only the static run entry point is meant to be used, so no instances are made.
	 */
	private NativeWorldChecks() {
	}
}
