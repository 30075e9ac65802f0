/*
 * Stand-in for Minecraft's Block (Minecraft 26.1): one block per minecraft-data 26.1/blocks.json
 * entry, with its state properties, default state and facts derived from that entry (bounding box,
 * transparency, light filtering, tool material). bootstrap fills the BLOCK registry and binds block
 * tags by plain name rules, since minecraft-data has no tags.
 */
package net.minecraft.world.level.block;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.MinecraftData;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class Block implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    private static final Pattern BLOCK_ENTITY = Pattern.compile("(?!piston_head).*_(bed|skull|head|banner|sign)"
            + "|.*(shulker_box|chest|sculk_sensor|sculk_catalyst|sculk_shrieker)|barrel|(blast_)?furnace|smoker"
            + "|brewing_stand|(trial_)?spawner|dispenser|dropper|hopper|enchanting_table|beacon|jukebox|lectern|bell"
            + "|conduit|daylight_detector|comparator|end_portal|end_gateway|vault|decorated_pot|crafter"
            + "|chiseled_bookshelf|(soul_)?campfire|beehive|bee_nest|creaking_heart");
    private static final Pattern SKULL = Pattern.compile("(?!piston_head)(?!.*_wall_).*_(skull|head)");
    // Tag path -> names matched in full; wooden_*, mineable/* and tool tiers are handled in tags().
    private static final List<String[]> TAG_RULES = List.of(
            new String[] {"logs", ".*_(log|wood|hyphae)|.*(crimson|warped)_stem"}, new String[] {"planks", ".*_planks"},
            new String[] {"wool", ".*_wool"}, new String[] {"beds", ".*_bed"}, new String[] {"sand", "(red_|suspicious_)?sand"},
            new String[] {"terracotta", "(?!.*glazed).*terracotta"}, new String[] {"ice", ".*ice"},
            new String[] {"snow", ".*snow|snow_block"}, new String[] {"base_stone_overworld", "stone|granite|diorite|andesite|tuff|deepslate"},
            new String[] {"base_stone_nether", "netherrack|basalt|blackstone"},
            new String[] {"substrate_overworld", ".*dirt|grass_block|podzol|mycelium|(pale_)?moss_block|mud|muddy_mangrove_roots"});
    private static final Set<String> WATER_FILLED = Set.of("water", "bubble_column", "kelp", "kelp_plant", "seagrass", "tall_seagrass");

    private final String name;
    private final int firstStateId;
    private final StateDefinition<Block, BlockState> stateDefinition;
    private final BlockState defaultState;
    private final boolean collides;
    private final boolean occludes;
    private final boolean solidRender;
    private final SoundType soundType;

    protected Block(JsonObject data) {
        name = data.get("name").getAsString();
        firstStateId = data.get("minStateId").getAsInt();
        List<Property<?>> properties = new ArrayList<>();
        int count = 1;
        for (JsonElement element : data.getAsJsonArray("states")) {
            properties.add(property(element.getAsJsonObject()));
            count *= properties.getLast().getPossibleValues().size();
        }
        List<BlockState> states = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            states.add(new BlockState(this, List.copyOf(properties), i));
        }
        stateDefinition = new StateDefinition<>(this, properties, states);
        defaultState = states.get(data.get("defaultState").getAsInt() - firstStateId);
        collides = data.get("boundingBox").getAsString().equals("block");
        occludes = collides && !data.get("transparent").getAsBoolean();
        solidRender = occludes && data.get("filterLight").getAsInt() == 15;
        // Only four sounds exist here, picked from the name and the tool tags of the material,
        // while the game gives each block its own sound in its properties.
        soundType = SoundType.of(name, data.get("material").getAsString());
    }

    private static Property<?> property(JsonObject json) {
        String name = json.get("name").getAsString();
        List<String> values = json.has("values")
                ? json.getAsJsonArray("values").asList().stream().map(JsonElement::getAsString).toList() : List.of();
        return switch (json.get("type").getAsString()) {
            case "bool" -> BooleanProperty.create(name);
            case "int" -> IntegerProperty.create(name, Integer.parseInt(values.getFirst()), Integer.parseInt(values.getLast()));
            default -> EnumProperty.create(name, values);
        };
    }

    public static void bootstrap(MappedRegistry<Block> registry) {
        List<JsonObject> entries = MinecraftData.read("26.1/blocks.json").getAsJsonArray().asList().stream()
                .map(JsonElement::getAsJsonObject).toList();
        Set<String> names = new HashSet<>();
        entries.forEach(data -> names.add(data.get("name").getAsString()));
        for (JsonObject data : entries) {
            String name = data.get("name").getAsString();
            Block block;
            if (name.equals("flower_pot")) {
                block = new FlowerPotBlock(data, null);
            } else if (name.startsWith("potted_")) {
                String plant = name.substring("potted_".length());
                block = new FlowerPotBlock(data, Identifier.withDefaultNamespace(
                        names.contains(plant) ? plant : plant.replaceFirst("_bush$", "")));
            } else {
                block = SKULL.matcher(name).matches() ? new SkullBlock(data) : new Block(data);
            }
            Holder<Block> holder = registry.register(Identifier.withDefaultNamespace(name), block);
            for (String tag : tags(name, data.get("material").getAsString(), names)) {
                registry.bindTag(TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(tag)), holder);
            }
        }
    }

    private static List<String> tags(String name, String material, Set<String> names) {
        List<String> tags = new ArrayList<>();
        for (String part : material.split(";")) {
            // minecraft-data gives ore-like blocks only their tool tier; all of them are pickaxe blocks.
            if (part.startsWith("mineable/") || part.equals("incorrect_for_wooden_tool")) {
                tags.add(part.startsWith("mineable/") ? part : "mineable/pickaxe");
            }
        }
        // Wooden fences, stairs and slabs: the part before the suffix names planks (oak_fence -> oak_planks).
        String base = name.replaceFirst("_(fence|stairs|slab)$", "");
        if (!base.equals(name) && names.contains(base + "_planks")) {
            tags.add("wooden" + name.substring(base.length()) + (name.endsWith("_stairs") ? "" : "s"));
        }
        for (String[] rule : TAG_RULES) {
            if (name.matches(rule[1])) {
                tags.add(rule[0]);
            }
        }
        return tags;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    public Item asItem() {
        // The game finds the item through the block-to-item map, so a block like wall_torch yields
        // the torch item; this lookup uses the block's own id and so gives AIR for any block
        // without an item of the same name.
        return BuiltInRegistries.ITEM.getOptional(BuiltInRegistries.BLOCK.getKey(this)).orElse(Items.AIR);
    }

    public boolean isAir() {
        return name.equals("air") || name.endsWith("_air");
    }

    public boolean hasCollision() {
        return collides;
    }

    public boolean canOcclude() {
        return occludes;
    }

    public boolean isSolidRender() {
        return solidRender;
    }

    /**
     * In the game this follows from the block's class being an entity block; here the name pattern
     * alone decides.
     */
    public boolean hasBlockEntity() {
        return BLOCK_ENTITY.matcher(name).matches();
    }

    // The fluid the block itself holds; waterlogging is read from the state.
    public FluidState getFluidState() {
        return (WATER_FILLED.contains(name) ? Fluids.WATER : name.equals("lava") ? Fluids.LAVA : Fluids.EMPTY).defaultFluidState();
    }

    public SoundType getSoundType() {
        return soundType;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
