/*
 * Implements the roguelike WorldEditor contract directly on a ServerLevel. Reads look at the
 * current block states. Every write path (setBlock, setItem, setFlowerPotContent, setSkull,
 * setLootTable, generateSpawner) first calls guard, which requires the server thread and a
 * position inside both the world bounds and the writable predicate. One Random seeded from the
 * world seed is handed to the TreasureManager and used for skull jitter and spawner placement, and
 * getRandom(coord) reseeds that same instance. Placed block types are tallied, spawner positions
 * are recorded, and surface biomes are cached per column, while NativeWorldQueue asks
 * playerObstructs before running each queued write.
 */
package hu.belnevik.fnar.forge;

import com.github.fnar.forge.ModLoader;
import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.Material;
import com.github.fnar.minecraft.block.SingleBlockBrush;
import com.github.fnar.minecraft.block.decorative.PlantBlock;
import com.github.fnar.minecraft.block.decorative.PlantType;
import com.github.fnar.minecraft.block.decorative.Skull;
import com.github.fnar.minecraft.block.spawner.Spawner;
import com.github.fnar.minecraft.item.RldItemStack;
import com.github.fnar.minecraft.world.BiomeTag;

import solrodor.roguelike.dungeon.Dungeon;
import solrodor.roguelike.treasure.TreasureChest;
import solrodor.roguelike.treasure.TreasureManager;
import solrodor.roguelike.worldgen.BlockBrush;
import solrodor.roguelike.worldgen.Coord;
import solrodor.roguelike.worldgen.Direction;
import solrodor.roguelike.worldgen.VanillaStructure;
import solrodor.roguelike.worldgen.WorldEditor;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FlowerPotBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.fml.ModList;

public final class NativeWorldEditor implements WorldEditor {
	private final ServerLevel level;
	private final Predicate<BlockPos> writable;
	/**
	 * Counts one per setBlock call whose brush has a block type, once the replace check passes,
	 * even when level.setBlock reports no change.
	 */
	private final Map<BlockType, Integer> stats = new EnumMap<>(BlockType.class);
	private final Random random;
	private final TreasureManager treasures;
	/**
	 * Insertion-ordered and duplicate-free; a position is added only when generateSpawner actually
	 * placed a spawner.
	 */
	private final Set<BlockPos> generatedSpawners = new LinkedHashSet<>();
	private final long worldSeed;
	/**
	 * Keyed by BlockPos.asLong with y fixed at 0, so each x/z column has one entry; nothing ever
	 * removes entries.
	 */
	private final Map<Long, Holder<Biome>> surfaceBiomes = new HashMap<>();

	/**
	 * Set.copyOf gives an unmodifiable snapshot whose iteration order is unspecified, so placement
	 * order is not carried to callers.
	 */
	public Set<BlockPos> generatedSpawners() {
		return Set.copyOf(generatedSpawners);
	}

	public NativeWorldEditor(ServerLevel level, Predicate<BlockPos> writable) {
		this.level = Objects.requireNonNull(level);
		this.writable = Objects.requireNonNull(writable);
		this.worldSeed = level.getSeed();
		// Objects.hash boxes the long into a one-element array, so the seed used is 31 +
		// Long.hashCode(worldSeed), an int derived from the world seed.
		this.random = new Random(Objects.hash(worldSeed));
		this.treasures = new TreasureManager(random);
	}

	public static BlockPos pos(Coord coord) {
		return new BlockPos(coord.getX(), coord.getY(), coord.getZ());
	}

	private BlockState state(Coord coord) {
		return level.getBlockState(pos(coord));
	}

	/**
	 * The thread check runs first, so an off-thread call fails before the level is queried; both
	 * failures throw instead of returning false, aborting the caller.
	 */
	private void guard(BlockPos pos) {
		if (!level.getServer().isSameThread())
			throw new IllegalStateException("Fnar world write off server thread");
		if (!level.isInWorldBounds(pos) || !writable.test(pos))
			throw new IllegalStateException("Fnar write outside reserved volume: " + pos);
	}

	/**
	 * Bedrock, end portal blocks, beds and any block with a block entity (which includes existing
	 * spawners and containers) are never overwritten by setBlock, setSkull or generateSpawner.
	 */
	private boolean irreplaceable(BlockState state) {
		return state.is(Blocks.BEDROCK) || state.is(Blocks.END_PORTAL) || state.is(Blocks.END_PORTAL_FRAME) ||
				state.is(BlockTags.BEDS) || state.hasBlockEntity();
	}

	/**
	 * fillAir=false skips air and replaceSolid=false skips solid blocks; e.g. fillAir=false,
	 * replaceSolid=true returns true on stone but false on air.
	 */
	private boolean canReplace(Coord coord, boolean fillAir, boolean replaceSolid) {
		BlockState state = state(coord);
		return !irreplaceable(state) && (fillAir || !state.isAir()) && (replaceSolid || !state.isSolid());
	}

	/**
	 * Success means the block changed or already equals the mapped state, so rewriting an
	 * identical block still returns true. UPDATE_CLIENTS sends the change to clients without
	 * notifying neighbours.
	 */
	@Override
	public boolean setBlock(Coord coord, SingleBlockBrush brush, boolean fillAir, boolean replaceSolid) {
		BlockPos pos = pos(coord);
		guard(pos);
		if (!canReplace(coord, fillAir, replaceSolid)) return false;
		BlockState replacement = NativeBlockMapper.map(brush);
		boolean changed = level.setBlock(pos, replacement, Block.UPDATE_CLIENTS);
		if (brush.getBlockType() != null) stats.merge(brush.getBlockType(), 1, Integer::sum);
		return changed || level.getBlockState(pos).equals(replacement);
	}

	/**
	 * Reads the chunk generator's OCEAN_FLOOR_WG heightmap, so the answer reflects generated
	 * terrain rather than placed blocks and lies on the sea floor under water; the minus one turns
	 * the first free height into the top ground block.
	 */
	@Override
	public int getSurfaceGroundY(Coord coord) {
		ServerChunkCache source = level.getChunkSource();
		return source.getGenerator().getFirstFreeHeight(coord.getX(), coord.getZ(),
				Heightmap.Types.OCEAN_FLOOR_WG, level, source.randomState()) - 1;
	}

	// True when a live, non-spectating player stands in the block a queued write would fill.
	boolean playerObstructs(Method method, Object[] args) {
		// Only these five write methods can be held back; every other call runs regardless of
		// players.
		String name = method.getName();
		if (!Set.of(
				"setBlock", "fillDown", "generateSpawner", "setSkull", "setFlowerPotContent"
		).contains(name)) return false;
		Coord at = null;
		// The first Coord argument is taken as the target block; a call without one is never
		// obstructed.
		for (Object arg : args) if (arg instanceof Coord point) {
			at = point;
			break;
		}
		if (at == null) return false;
		boolean occupied = false;
		for (var player : level.players()) {
			if (player.isSpectator() || !player.isAlive()) continue;
			var box = player.getBoundingBox();
			// Strict comparisons against the unit column [x, x+1) and [z, z+1) mean a box merely
			// touching a block face does not count.
			if (box.maxX <= at.getX() || box.minX >= at.getX() + 1 || box.maxZ <= at.getZ() ||
					box.minZ >= at.getZ() + 1) continue;
			// fillDown can write anywhere from the origin downward, so any player whose feet are
			// below the top of the origin obstructs it; the other methods need overlap with the
			// single block [y, y+1). Example: feet at 64.0 and maxY 65.8 overlap a setBlock at
			// y=65.
			if (name.equals("fillDown") ? box.minY < at.getY() + 1 :
					box.maxY > at.getY() && box.minY < at.getY() + 1) {
				occupied = true;
				break;
			}
		}
		if (!occupied) return false;
		// A setBlock whose brush maps to air is let through even with a player inside; any other
		// occupied write is held.
		if (name.equals("setBlock") && args[1] instanceof SingleBlockBrush brush)
			return !NativeBlockMapper.map(brush).isAir();
		return true;
	}

	@Override
	public boolean isSolidBlock(Coord coord) {
		return state(coord).isSolid();
	}

	@Override
	public boolean isOpaqueBlock(Coord coord) {
		return state(coord).canOcclude();
	}

	/**
	 * Used by fillDown as its stopping condition.
	 */
	@Override
	public boolean isOpaqueCubeBlock(Coord coord) {
		return state(coord).isSolidRender();
	}

	@Override
	public boolean isAirBlock(Coord coord) {
		return state(coord).isAir();
	}

	/**
	 * Compares only the Block, ignoring state properties, so for example stairs of any facing
	 * match.
	 */
	@Override
	public boolean isBlockOfTypeAt(BlockType type, Coord coord) {
		return state(coord).is(NativeBlockMapper.map(type.getBrush()).getBlock());
	}

	@Override
	public boolean isMaterialAt(Material material, Coord coord) {
		BlockState state = state(coord);
		String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
		// The switch is exhaustive with no default, so adding a Material constant fails
		// compilation until it is handled here.
		return switch (material) {
			case AIR -> state.isAir();
			case WATER -> state.getFluidState().is(FluidTags.WATER);
			case CLAY -> state.is(Blocks.CLAY);
			case FUR -> state.is(BlockTags.WOOL);
			// The second suffix is needed because a pane's path ends in glass_pane, not glass.
			case GLASS -> id.endsWith("glass") || id.endsWith("glass_pane");
			case WOOD -> state.is(BlockTags.LOGS) || state.is(BlockTags.PLANKS) ||
					state.is(BlockTags.WOODEN_FENCES) || state.is(BlockTags.WOODEN_STAIRS) ||
					state.is(BlockTags.WOODEN_SLABS);
			case METAL -> state.getSoundType() == SoundType.METAL || state.getSoundType() == SoundType.CHAIN;
			case STONE -> state.is(BlockTags.MINEABLE_WITH_PICKAXE) && state.getSoundType() != SoundType.METAL;
			// Matches blocks that are neither air, solid nor holding a fluid.
			case NONE -> !state.isAir() && !state.isSolid() && state.getFluidState().isEmpty();
		};
	}

	@Override
	public Random getRandom() {
		return random;
	}

	/**
	 * Returns the very object getRandom() returns, with its sequence restarted from the position
	 * seed, so every holder of this Random sees the reset.
	 */
	@Override
	public Random getRandom(Coord coord) {
		random.setSeed(getSeed(coord));
		return random;
	}

	@Override
	public long getSeed() {
		return worldSeed;
	}

	/**
	 * Strokes from the origin downward until reaching an opaque full cube; the loop requires y
	 * above getMinY, so the bottom layer is never stroked, and an opaque origin means nothing is
	 * written.
	 */
	@Override
	public void fillDown(Coord origin, BlockBrush brush) {
		Coord cursor = origin.copy();
		while (cursor.getY() > level.getMinY() && !isOpaqueCubeBlock(cursor)) {
			brush.stroke(this, cursor);
			cursor.down();
		}
	}

	@Override
	public boolean isValidGroundBlock(Coord coord) {
		BlockState state = state(coord);
		// Block-entity blocks are rejected before the tag checks, even when their block is
		// mineable with a pickaxe.
		if (state.hasBlockEntity()) return false;
		return state.is(BlockTags.SUBSTRATE_OVERWORLD) || state.is(BlockTags.SAND) ||
				state.is(BlockTags.BASE_STONE_OVERWORLD) || state.is(BlockTags.BASE_STONE_NETHER) ||
				state.is(BlockTags.TERRACOTTA) || state.is(BlockTags.ICE) || state.is(BlockTags.SNOW) ||
				state.is(Blocks.CLAY) || state.is(Blocks.GRAVEL) || state.is(BlockTags.MINEABLE_WITH_PICKAXE);
	}

	@Override
	public Map<BlockType, Integer> getStats() {
		return Collections.unmodifiableMap(stats);
	}

	@Override
	public boolean isValidPosition(SingleBlockBrush brush, Coord coord) {
		// Read-only and unguarded: checks height bounds and the mapped state's survival rule at
		// that spot.
		return level.isInWorldBounds(pos(coord)) && NativeBlockMapper.map(brush).canSurvive(level, pos(coord));
	}

	/**
	 * Searches only minecraft-namespace structures whose ids match the requested kind, returning
	 * null when none are registered, none is found or the hit lies beyond the radius. The block
	 * radius becomes chunks rounded up (at least 1), so the hit is rechecked against the true
	 * circle: radius 100 searches 7 chunks, and a hit at dx=90, dz=60 gives 11700 > 10000, so
	 * null. Long arithmetic keeps squares from overflowing, and the result keeps the origin's Y.
	 */
	@Override
	public Coord findNearestStructure(VanillaStructure type, Coord origin, int radius) {
		Set<String> ids = switch (type) {
			case STRONGHOLD -> Set.of("stronghold");
			case MANSION -> Set.of("mansion");
			case MONUMENT -> Set.of("monument");
			case VILLAGE -> Set.of("village_plains", "village_desert", "village_savanna",
					"village_snowy", "village_taiga");
			case MINESHAFT -> Set.of("mineshaft", "mineshaft_mesa");
			case TEMPLE -> Set.of("desert_pyramid", "jungle_pyramid", "swamp_hut", "igloo");
		};
		var registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
		List<Holder<Structure>> selected = registry.listElements()
				.filter(holder -> holder.key().identifier().getNamespace().equals("minecraft") &&
						ids.contains(holder.key().identifier().getPath()))
				.map(holder -> (Holder<Structure>) holder)
				.toList();
		if (selected.isEmpty()) return null;
		BlockPos found = level.findNearestMapStructure(HolderSet.direct(selected), pos(origin),
				Math.max(1, Math.ceilDiv(radius, 16)), false);
		if (found == null) return null;
		long dx = (long) found.getX() - origin.getX();
		long dz = (long) found.getZ() - origin.getZ();
		return dx * dx + dz * dz > (long) radius * radius ? null :
				new Coord(found.getX(), origin.getY(), found.getZ());
	}

	@Override
	public void setItem(Coord coord, int slot, RldItemStack source) {
		guard(pos(coord));
		if (!(level.getBlockEntity(pos(coord)) instanceof Container inventory))
			throw new IllegalStateException("Fnar inventory missing at " + coord);
		if (slot < 0 || slot >= inventory.getContainerSize()) throw new IndexOutOfBoundsException("Fnar inventory slot " + slot);
		ItemStack stack = NativeItems.map(level.registryAccess(), source);
		// A stack that maps to empty clears the slot instead of being placed.
		if (stack.isEmpty()) {
			inventory.setItem(slot, ItemStack.EMPTY);
			inventory.setChanged();
			return;
		}
		// Each placed piece is capped by both the container limit and the item's own limit.
		int maximum = Math.min(inventory.getMaxStackSize(), stack.getMaxStackSize());
		// Oversized stacks spill into following empty slots; nothing is written unless all of it fits.
		LinkedHashMap<Integer, ItemStack> placements = new LinkedHashMap<>();
		int remaining = stack.getCount();
		// Tries the requested slot first (overwriting whatever it holds), then later empty slots,
		// wrapping with modulo. Example: slot 5, 27 slots, 100 items capped at 64 gives 64 in slot
		// 5 and 36 in slot 6 if it is empty.
		for (int attempt = 0; attempt < inventory.getContainerSize() && remaining > 0; ++attempt) {
			int target = (slot + attempt) % inventory.getContainerSize();
			if (target != slot && !inventory.getItem(target).isEmpty()) continue;
			if (!inventory.canPlaceItem(target, stack)) continue;
			int count = Math.min(maximum, remaining);
			placements.put(target, stack.copyWithCount(count));
			remaining -= count;
		}
		// Also fails when canPlaceItem rejected the requested slot, even if the items fit
		// elsewhere.
		if (remaining > 0 || !placements.containsKey(slot))
			throw new IllegalStateException("Fnar loot cannot fit without loss at " + coord + " slot " + slot);
		for (var placement : placements.entrySet())
			inventory.setItem(placement.getKey(), placement.getValue());
		inventory.setChanged();
	}

	@Override
	public void setFlowerPotContent(Coord coord, PlantType plant) {
		BlockPos pos = pos(coord);
		guard(pos);
		if (!(level.getBlockState(pos).getBlock() instanceof FlowerPotBlock pot))
			throw new IllegalStateException("Fnar flower pot missing");
		// The plant is mapped to its block, whose registry id keys the empty pot's map of full
		// pots.
		Block content = NativeBlockMapper.map(PlantBlock.plant().setPlant(plant)).getBlock();
		Supplier<? extends Block> full = pot.getEmptyPot().getFullPotsView()
				.get(BuiltInRegistries.BLOCK.getKey(content));
		// GRASS without a potted variant leaves the pot unchanged; any other plant without one
		// throws.
		if (full == null && plant != PlantType.GRASS)
			throw new IllegalArgumentException("No native potted variant for " + plant);
		if (full != null) level.setBlock(pos, full.get().defaultBlockState(), Block.UPDATE_CLIENTS);
	}

	@Override
	public void setSkull(WorldEditor editor, Coord coord, Direction facing, Skull skull) {
		BlockPos pos = pos(coord);
		guard(pos);
		if (!canReplace(coord, true, true)) return;
		Block block = switch (skull) {
			case SKELETON -> Blocks.SKELETON_SKULL;
			case WITHER -> Blocks.WITHER_SKELETON_SKULL;
			case ZOMBIE -> Blocks.ZOMBIE_HEAD;
			case STEVE -> Blocks.PLAYER_HEAD;
			case CREEPER -> Blocks.CREEPER_HEAD;
		};
		// Rotation is in sixteenths of a turn: north 0, east 4, south 8, west 12; any other
		// direction falls back to 0.
		int rotation = switch (facing) {
			case EAST -> 4;
			case WEST -> 12;
			case SOUTH -> 8;
			default -> 0;
		};
		// Jitter the facing by one sixteenth-turn either way.
		level.setBlock(pos, block.defaultBlockState()
				.setValue(BlockStateProperties.ROTATION_16,
						Math.floorMod(rotation - 1 + random.nextInt(3), 16)), Block.UPDATE_CLIENTS);
	}

	@Override
	public void setLootTable(Coord coord, String table) {
		guard(pos(coord));
		if (!(level.getBlockEntity(pos(coord)) instanceof RandomizableContainerBlockEntity inventory))
			throw new IllegalStateException("Fnar loot container missing");
		ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(table));
		level.getServer().reloadableRegistries().getLootTable(key);
		// Seeding with getSeed(coord) ties the loot roll to this position.
		inventory.setLootTable(key, getSeed(coord));
		inventory.setChanged();
	}

	/**
	 * Returns 0 when no container exists at the chest's position.
	 */
	@Override
	public int getCapacity(TreasureChest chest) {
		return level.getBlockEntity(pos(chest.getCoord())) instanceof Container inventory ?
				inventory.getContainerSize() : 0;
	}

	@Override
	public boolean isEmptySlot(TreasureChest chest, int slot) {
		// False for a missing container or an out-of-range slot instead of throwing.
		return level.getBlockEntity(pos(chest.getCoord())) instanceof Container inventory &&
				slot >= 0 && slot < inventory.getContainerSize() && inventory.getItem(slot).isEmpty();
	}

	@Override
	public TreasureManager getTreasureManager() {
		return treasures;
	}

	@Override
	public int getDimension() {
		// Maps the three vanilla dimensions to 0, -1 and 1; any other dimension gives
		// Integer.MIN_VALUE.
		return level.dimension().equals(Level.OVERWORLD) ? 0 :
				level.dimension().equals(Level.NETHER) ? -1 :
				level.dimension().equals(Level.END) ? 1 : Integer.MIN_VALUE;
	}

	// Biome at the generated surface of the column, cached per x/z.
	private Holder<Biome> surfaceBiome(Coord coord) {
		long key = BlockPos.asLong(coord.getX(), 0, coord.getZ());
		return surfaceBiomes.computeIfAbsent(key, ignored -> {
			ServerChunkCache source = level.getChunkSource();
			// WORLD_SURFACE_WG counts water, unlike getSurfaceGroundY's OCEAN_FLOOR_WG, so over
			// oceans the biome is sampled at the water surface; the clamp keeps the sample Y
			// inside the level's height range.
			int y = source.getGenerator().getFirstFreeHeight(coord.getX(), coord.getZ(),
					Heightmap.Types.WORLD_SURFACE_WG, level, source.randomState());
			return level.getBiome(new BlockPos(coord.getX(),
					Math.clamp(y, level.getMinY(), level.getMaxY()), coord.getZ()));
		});
	}

	@Override
	public boolean isBiomeTypeAt(BiomeTag tag, Coord coord) {
		return NativeBiomes.has(surfaceBiome(coord), tag);
	}

	@Override
	public String getBiomeName(Coord coord) {
		// orElseThrow fails when the biome holder carries no registry key.
		return surfaceBiome(coord).unwrapKey().orElseThrow().identifier().toString();
	}

	@Override
	public List<String> getBiomeTagNames(Coord coord) {
		return NativeBiomes.names(surfaceBiome(coord));
	}

	@Override
	public ModLoader getModLoader() {
		return ModList::isLoaded;
	}

	@Override
	public void generateSpawner(Spawner spawner, Coord coord) {
		guard(pos(coord));
		// An existing spawner has a block entity, so it blocks a second placement here; the
		// position is recorded only when placement runs.
		if (canReplace(coord, true, true)) {
			// The depth level handed to placement is derived from the Y coordinate by
			// Dungeon.getLevel.
			NativeSpawners.place(level, pos(coord), spawner, random, Dungeon.getLevel(coord.getY()));
			generatedSpawners.add(pos(coord));
		}
	}
}
