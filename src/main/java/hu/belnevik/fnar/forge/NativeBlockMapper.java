/*
 * Converts the roguelike generator's block brushes into native block states so they can be placed
 * in the world. map first accepts a brush's own JSON state when one parses. Slabs go to a separate
 * legacy name-and-metadata lookup. Every other brush gets a registry path built from its block
 * type, the alias table and brush-specific overrides, then has its properties set one after
 * another (facing, axis, halves, power and so on). direction is the shared rule that turns
 * roguelike directions into native ones, and every facing, axis and lever face below is derived
 * through it.
 */
package hu.belnevik.fnar.forge;

import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.SingleBlockBrush;
import com.github.fnar.minecraft.block.decorative.AnvilBlock;
import com.github.fnar.minecraft.block.decorative.BedBlock;
import com.github.fnar.minecraft.block.decorative.CropBlock;
import com.github.fnar.minecraft.block.decorative.PlantBlock;
import com.github.fnar.minecraft.block.decorative.PumpkinBlock;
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

import solrodor.roguelike.config.RogueConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public final class NativeBlockMapper {
  /**
   * Block-type enum names mapped to native registry paths where lowercasing the name alone would
   * not match. Built once and immutable.
   */
  private static final Map<String, String> ALIASES = aliases();
  /**
   * Types whose native block gets its "facing" property set from the brush. Brush classes that
   * need the same treatment are listed separately in map.
   */
  private static final Set<BlockType> FACING =
      Set.of(
          BlockType.FURNACE,
          BlockType.DISPENSER,
          BlockType.DROPPER,
          BlockType.HOPPER,
          BlockType.PISTON,
          BlockType.STICKY_PISTON,
          BlockType.CHEST,
          BlockType.TRAPPED_CHEST,
          BlockType.LADDER,
          BlockType.TRIPWIRE_HOOK);

  private NativeBlockMapper() {}

  // Horizontal directions are mirrored between the roguelike and native coordinate systems.
  public static Direction direction(solrodor.roguelike.worldgen.Direction value) {
    return switch (value) {
      case NORTH -> Direction.SOUTH;
      case SOUTH -> Direction.NORTH;
      case EAST -> Direction.WEST;
      case WEST -> Direction.EAST;
      case UP -> Direction.UP;
      case DOWN -> Direction.DOWN;
    };
  }

  public static BlockState map(SingleBlockBrush brush) {
    // A brush may carry an explicit JSON state. When it parses, it normally replaces the whole
    // derivation below.
    BlockState json =
        brush.getJson() == null ? null : NativeLegacyStates.parse(brush.getJson());
    // Stairs and doors still fall through with their JSON state, because half, hinge, open and
    // facing are applied on top of it further down. Path resolution still runs and still needs a
    // non-null block type, but its registry lookup is skipped.
    if (json != null && !(brush instanceof StairsBlock) && !(brush instanceof DoorBlock)) {
      return json;
    }
    // Slabs return early, so none of the property steps below apply to them. slab handles
    // waterlogging itself.
    if (brush instanceof SlabBlock slab) {
      return slab(slab);
    }

    BlockType type = Objects.requireNonNull(brush.getBlockType(), "Fnar brush has no block type");
    // Types with no alias fall back to their lowercased enum name. An empty alias value would be
    // kept and fail at the registry lookup.
    String path = ALIASES.getOrDefault(type.name(), type.name().toLowerCase(Locale.ROOT));
    // Adds the trailing s, so any path ending in "_plank" ends in "_planks".
    if (path.endsWith("_plank")) {
      path += "s";
    }
    // Ore names put the material last: a type named ORE_X becomes "x_ore". The quartz ore takes
    // its own native name instead. This replaces any alias.
    if (type.name().startsWith("ORE_")) {
      path = type.name().substring(4).toLowerCase(Locale.ROOT) + "_ore";
      if (type == BlockType.ORE_QUARTZ) {
        path = "nether_quartz_ore";
      }
    }
    // Prefixes the brush colour. For example, a red colored brush of type TERRACOTTA gives
    // "red_glazed_terracotta", not "red_terracotta".
    if (brush instanceof ColoredBlock colored) {
      path =
          colored.getColor().name().toLowerCase(Locale.ROOT)
              + "_"
              + (type == BlockType.TERRACOTTA ? "glazed_terracotta" : path);
    }
    // The brush-class overrides below run in order, and each one replaces the path outright. A
    // later match wins over both the alias and any earlier override.
    if (brush instanceof BedBlock bed) {
      path = bed.getColor().name().toLowerCase(Locale.ROOT) + "_bed";
    }
    if (brush instanceof AnvilBlock anvil) {
      // Chooses the path from the damage constant's position in its enum: the first gives the
      // plain anvil, the second the chipped one, and any later one the damaged one.
      path =
          switch (anvil.getDamage().ordinal()) {
            case 0 -> "anvil";
            case 1 -> "chipped_anvil";
            default -> "damaged_anvil";
          };
    }
    if (brush instanceof CropBlock crop) {
      path =
          Objects.requireNonNull(crop.getCrop(), "Fnar crop type missing")
              .name()
              .toLowerCase(Locale.ROOT);
      // Beetroot's native block name is plural, and melon and pumpkin crops are placed as their
      // stem blocks.
      if (path.equals("beetroot")) path = "beetroots";
      if (path.equals("melon") || path.equals("pumpkin")) path += "_stem";
    }
    if (brush instanceof PlantBlock plant) {
      path =
          Objects.requireNonNull(plant.getPlant(), "Fnar plant type missing")
              .name()
              .toLowerCase(Locale.ROOT);
      if (path.equals("grass")) path = "short_grass";
    }
    if (brush instanceof TallPlantBlock tallPlant) {
      path = tallPlant.getTallPlant().name().toLowerCase(Locale.ROOT);
      if (path.equals("double_tall_grass")) path = "tall_grass";
    }
    if (brush instanceof InfestedBlock infested) {
      path = "infested_" + infested.getStone().name().toLowerCase(Locale.ROOT);
    }

    // Computed before the remaining overrides because facing, axis and lever face all depend on
    // this mirrored direction.
    Direction facing = direction(brush.getFacing());
    // Wall-attached torches are a separate native block. Standing torches keep the path resolved
    // above.
    if (brush instanceof TorchBlock torch && torch.isAttachedToWall()) {
      path = torch.isRedstone() ? "redstone_wall_torch" : "wall_torch";
    }
    // Every pumpkin type becomes a carved pumpkin, or a jack o'lantern when the brush is a lit
    // PumpkinBlock, whatever the alias or enum name says.
    if (type == BlockType.PUMPKIN) {
      path =
          brush instanceof PumpkinBlock pumpkin && pumpkin.isLit()
              ? "jack_o_lantern"
              : "carved_pumpkin";
    }
    // With the furniture setting off, furnaces become cobblestone. That block has no facing
    // property, so the rotation step below leaves it alone.
    if (type == BlockType.FURNACE && !RogueConfig.FURNITURE.getBoolean()) {
      path = "cobblestone";
    }

    Identifier id = Identifier.withDefaultNamespace(path);
    // A parsed JSON state, which only stairs and doors reach here with, takes priority over the
    // registry. An unknown path fails with both the type and the identifier in the message.
    BlockState state =
        json
            != null
            ? json
            : BuiltInRegistries.BLOCK
                .getOptional(id)
                .orElseThrow(() -> new IllegalArgumentException("Unmapped Fnar block " + type + " -> " + id))
                .defaultBlockState();

    // Rotation is applied only when the chosen block actually has a "facing" property. Blocks
    // without one skip it even if listed.
    var facingProperty = state.getBlock().getStateDefinition().getProperty("facing");
    boolean cocoa = brush instanceof CropBlock crop && crop.getCrop() == Crop.COCOA;
    boolean rotate =
        cocoa
            || FACING.contains(type)
            || brush instanceof StairsBlock
            || brush instanceof AnvilBlock
            || brush instanceof BedBlock
            || brush instanceof PumpkinBlock
            || brush instanceof TorchBlock
            || brush instanceof DoorBlock
            || brush instanceof TrapdoorBlock
            || brush instanceof ComparatorBlock
            || brush instanceof RepeaterBlock
            || brush instanceof LeverBlock;
    if (facingProperty != null && rotate) {
      // Cocoa and torches face the block they hang on, so they take the opposite of the mirrored
      // direction.
      Direction actual = cocoa || brush instanceof TorchBlock ? facing.getOpposite() : facing;
      if (brush instanceof LeverBlock) {
        // Wall levers use the opposite of the mirrored direction. Floor and ceiling levers have no
        // horizontal facing in the brush, so they get EAST.
        actual = brush.getFacing().isCardinal() ? facing.getOpposite() : Direction.EAST;
      }
      state = NativeLegacyStates.property(state, "facing", actual.getName(), true);
    }
    // Axis follows the mirrored facing's axis. For example, a roguelike EAST maps to native WEST,
    // so the block gets axis=x.
    if ((path.endsWith("_log") || type == BlockType.PILLAR_QUARTZ || type == BlockType.NETHER_PORTAL)
        && state.getBlock().getStateDefinition().getProperty("axis") != null) {
      state = NativeLegacyStates.property(state, "axis", facing.getAxis().getName(), true);
    }
    // Sets exactly one vine side true: the one whose name equals the brush's own, unmirrored
    // direction. UP sets "up", and DOWN matches no side, leaving all five false.
    if (type == BlockType.VINE) {
      for (String side : new String[] {"north", "east", "south", "west", "up"}) {
        state =
            NativeLegacyStates.property(
                state, side, Boolean.toString(brush.getFacing().name().equalsIgnoreCase(side)), true);
      }
    }
    if (brush instanceof StairsBlock stairs) {
      state = NativeLegacyStates.property(state, "half", stairs.isUpsideDown() ? "top" : "bottom", true);
    }
    if (brush instanceof BedBlock bed) {
      state = NativeLegacyStates.property(state, "part", bed.isHead() ? "head" : "foot", true);
    }
    if (brush instanceof TallPlantBlock tallPlant) {
      state =
          NativeLegacyStates.property(
              state, "half", tallPlant.isTop() ? "upper" : "lower", true);
    }
    if (brush instanceof DoorBlock door) {
      state = NativeLegacyStates.property(state, "half", door.isTop() ? "upper" : "lower", true);
      state =
          NativeLegacyStates.property(state, "hinge", door.isHingeLeft() ? "left" : "right", true);
      state = NativeLegacyStates.property(state, "open", Boolean.toString(door.isOpen()), true);
    }
    if (brush instanceof TrapdoorBlock trapdoor) {
      state =
          NativeLegacyStates.property(
              state, "half", trapdoor.isFlushWithTop() ? "top" : "bottom", true);
      state = NativeLegacyStates.property(state, "open", Boolean.toString(trapdoor.isOpen()), true);
    }
    if (brush instanceof ComparatorBlock comparator) {
      state =
          NativeLegacyStates.property(
              state,
              "mode",
              comparator.getMode().name().equals("SUBTRACTION") ? "subtract" : "compare",
              true);
      state =
          NativeLegacyStates.property(state, "powered", Boolean.toString(comparator.isPowered()), true);
    }
    if (brush instanceof RepeaterBlock repeater) {
      state =
          NativeLegacyStates.property(
              state, "delay", Integer.toString(repeater.getDelay().ordinal() + 1), true);
      state =
          NativeLegacyStates.property(state, "powered", Boolean.toString(repeater.isPowered()), true);
    }
    if (brush instanceof LeverBlock lever) {
      state = NativeLegacyStates.property(state, "powered", Boolean.toString(lever.isActive()), true);
      state =
          NativeLegacyStates.property(
              state,
              "face",
              facing == Direction.UP ? "floor" : (facing == Direction.DOWN ? "ceiling" : "wall"),
              true);
    }
    if (brush instanceof TripwireHookBlock hook) {
      state = NativeLegacyStates.property(state, "attached", Boolean.toString(hook.isAttached()), true);
    }
    if (brush instanceof TorchBlock torch) {
      state = NativeLegacyStates.property(state, "lit", Boolean.toString(torch.isLit()), false);
    }
    if (type == BlockType.REDSTONE_LAMP_LIT) {
      state = NativeLegacyStates.property(state, "lit", "true", true);
    }
    // Applied to any block that defines a persistent property, whatever its brush type.
    if (state.getBlock().getStateDefinition().getProperty("persistent") != null) {
      state = NativeLegacyStates.property(state, "persistent", "true", true);
    }
    if (brush.isWaterlogged()) {
      state = NativeLegacyStates.property(state, "waterlogged", "true", true);
    }
    if (cocoa) {
      // Cocoa is always placed at age 2.
      state = NativeLegacyStates.property(state, "age", "2", true);
    }
    return state;
  }

  private static BlockState slab(SlabBlock slab) {
    BlockType type = slab.getBlockType();
    // Strips the "_SLAB" suffix so wooden types can be matched against the wood list. For example,
    // BIRCH_SLAB becomes BIRCH.
    String wood = type.name().replace("_SLAB", "");
    List<String> woods = List.of("OAK", "SPRUCE", "BIRCH", "JUNGLE", "ACACIA", "DARK_OAK");
    String name;
    int meta;
    if (woods.contains(wood)) {
      name = slab.isFullBlock() ? "double_wooden_slab" : "wooden_slab";
      // The wood's list position is its metadata. For example, BIRCH gives 2, and DARK_OAK gives
      // 5.
      meta = woods.indexOf(wood);
    } else if (type == BlockType.RED_SANDSTONE_SLAB || type == BlockType.SMOOTH_RED_SANDSTONE_SLAB) {
      name = slab.isFullBlock() ? "double_stone_slab2" : "stone_slab2";
      meta = 0;
    } else if (type == BlockType.PURPUR_SLAB) {
      name = slab.isFullBlock() ? "purpur_double_slab" : "purpur_slab";
      meta = 0;
    } else {
      name = slab.isFullBlock() ? "double_stone_slab" : "stone_slab";
      // Any stone-family slab type not listed here throws instead of picking a default.
      meta =
          switch (type) {
            case STONE_SLAB, SMOOTH_STONE_SLAB -> 0;
            case SANDSTONE_SLAB -> 1;
            case PETRIFIED_OAK_SLAB -> 2;
            case COBBLESTONE_SLAB -> 3;
            case BRICK_SLAB -> 4;
            case STONE_BRICK_SLAB -> 5;
            case NETHER_BRICK_SLAB -> 6;
            case QUARTZ_SLAB -> 7;
            default -> throw new IllegalArgumentException("Unknown original slab " + type);
          };
    }
    // Legacy meta bit 8 marks a top half slab, or a seamless double slab.
    if (!slab.isFullBlock() && slab.isTop() || slab.isFullBlock() && slab.isSeamless()) {
      // For example, a top-half birch slab gets 2 | 8 = 10. Because && binds before ||, bottom
      // halves and non-seamless full slabs keep their base value.
      meta |= 8;
    }
    // Resolves the state from the legacy block name and metadata rather than from the registry
    // path used by map.
    BlockState state = NativeLegacyStates.legacy("minecraft:" + name, meta);
    return slab.isWaterlogged() ? NativeLegacyStates.property(state, "waterlogged", "true", true) : state;
  }

  private static Map<String, String> aliases() {
    HashMap<String, String> map = new HashMap<>();
    for (String item :
        new String[] {
          "ACACIA_LEAVES2=acacia_leaves",
          "ANDESITE_POLISHED=polished_andesite",
          "BRICK=bricks",
          "CHISELED_QUARTZ=chiseled_quartz_block",
          "COBBLESTONE_MOSSY=mossy_cobblestone",
          "COCOA_BEANS=cocoa",
          "DIORITE_POLISHED=polished_diorite",
          "DIRT_COARSE=coarse_dirt",
          "DIRT_PODZOL=podzol",
          "FENCE_NETHER_BRICK=nether_brick_fence",
          "GRANITE_POLISHED=polished_granite",
          "GRASS_PLANT=short_grass",
          "ICE_PACKED=packed_ice",
          "IRON_BAR=iron_bars",
          "LAVA_FLOWING=lava",
          "LAVA_STILL=lava",
          "MAGMA=magma_block",
          "NETHERBRICK=nether_bricks",
          "NOTEBLOCK=note_block",
          "PILLAR_QUARTZ=quartz_pillar",
          "PRESSURE_PLATE_STONE=stone_pressure_plate",
          "PRISMARINE_DARK=dark_prismarine",
          "PURPUR_STAIR=purpur_stairs",
          "QUARTZ=quartz_block",
          "REDSTONE_LAMP_LIT=redstone_lamp",
          "SANDSTONE_SMOOTH=smooth_sandstone",
          "SAND_RED=red_sand",
          "SKELETONS_SKULL=skeleton_skull",
          "STAINED_HARDENED_CLAY=terracotta",
          "STONE_BRICK_CHISELED=chiseled_stone_bricks",
          "STONE_BRICK_CRACKED=cracked_stone_bricks",
          "STONE_BRICK_MOSSY=mossy_stone_bricks",
          "STONE_SLAB=smooth_stone_slab",
          "STONE_SMOOTH=smooth_stone",
          "STONE_STAIRS=cobblestone_stairs",
          "TRAPDOOR=oak_trapdoor",
          "WATER_FLOWING=water",
          "WATER_STILL=water"
        }) {
      // Each entry is split at '=' into an enum name and a path. A repeated key would silently
      // keep only its last value.
      String[] parts = item.split("=");
      map.put(parts[0], parts[1]);
    }
    map.put("SNOW", "snow_block");
    map.put("SMOOTH_QUARTZ", "quartz_block");
    // Returns an immutable copy, so ALIASES cannot be changed at runtime.
    return Map.copyOf(map);
  }
}
