/*
 * Turns the mod's spawner descriptions into vanilla spawner blocks. entity builds one modern
 * entity tag per potential by normalising the legacy name, running the data fixer, putting the
 * generated mob's items into the equipment, and adding drop chances, the dungeon level and
 * persistence. potentials calls entity several times per potential to build a weighted list, and
 * place encodes that list, sets a spawner block and loads the data into it, throwing on any
 * problem.
 */
package hu.belnevik.fnar.forge;

import com.github.fnar.minecraft.block.spawner.SpawnPotential;
import com.github.fnar.minecraft.block.spawner.Spawner;
import com.github.fnar.minecraft.entity.Slot;
import com.github.fnar.minecraft.item.RldItemStack;
import com.mojang.serialization.Dynamic;

import solrodor.roguelike.config.RogueConfig;
import solrodor.roguelike.monster.Mob;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.minecraft.SharedConstants;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.util.datafix.fixes.References;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.DropChances;
import net.minecraft.world.entity.EntityEquipment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.SpawnData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.storage.TagValueInput;

public final class NativeSpawners {

    /**
     * Key in each spawned entity's ForgeData compound that holds the dungeon level, always between
     * 0 and 4.
     */
    public static final String LEVEL_TAG = "fnar_dungeon_level";

    // Migrated templates for vanilla entities that carry nothing but an id
    private static final Map<String, CompoundTag> EMPTY_ENTITY_TEMPLATES =
            new HashMap<>();

    /**
     * Only ids in the minecraft namespace go through the data fixer; any other id comes back as an
     * unchanged copy. A tag holding nothing but its id is migrated once per id and cached under
     * the lock, and each caller gets its own copy, so later edits such as adding equipment never
     * reach the cached template.
     */
    private static CompoundTag migrate(CompoundTag legacy) {
        if (!legacy.getStringOr("id", "").startsWith("minecraft:"))
            return legacy.copy();
        if (legacy.size() == 1)
            synchronized (EMPTY_ENTITY_TEMPLATES) {
                return EMPTY_ENTITY_TEMPLATES
                        .computeIfAbsent(legacy.getStringOr("id", ""), ignored -> migrateFull(legacy)).copy();
            }
        return migrateFull(legacy);
    }

    // Runs the data fixer from the legacy data version up to the current one
    private static CompoundTag migrateFull(CompoundTag legacy) {
        return (CompoundTag) DataFixers.getDataFixer().update(
                References.ENTITY,
                new Dynamic<>(NbtOps.INSTANCE, legacy),
                1343,
                SharedConstants.getCurrentVersion().dataVersion().version())
                .getValue();
    }

    /**
     * The switch expression has no default, so every Slot constant needs a case here.
     */
    public static EquipmentSlot slot(Slot slot) {
        return switch (slot) {
            case MAINHAND -> EquipmentSlot.MAINHAND;
            case OFFHAND -> EquipmentSlot.OFFHAND;
            case HEAD -> EquipmentSlot.HEAD;
            case CHEST -> EquipmentSlot.CHEST;
            case LEGS -> EquipmentSlot.LEGS;
            case FEET -> EquipmentSlot.FEET;
        };
    }

    /**
     * Throws IllegalArgumentException if the name is not a registered entity type, checked both
     * before and after migration. A name without a namespace gets minecraft, so "zombie" becomes
     * "minecraft:zombie".
     */
    public static CompoundTag entity(RegistryAccess lookup, SpawnPotential source, Mob model, int level) {
        CompoundTag legacy = NativeTags.parse(source.getNbt());
        String name = source.getName();
        if (!name.contains(":"))
            name = "minecraft:" + name;
        if (name.equals("minecraft:dragon"))
            name = "minecraft:ender_dragon";
        // The renamed id is used only for the first registry check, while the tag keeps the old
        // name, so "zombie_pigman" is checked as "minecraft:zombified_piglin" but stored as
        // "minecraft:zombie_pigman" for the migration step; the second check confirms the migrated
        // id.
        String current = switch (name) {
            case "minecraft:evocation_illager" -> "minecraft:evoker";
            case "minecraft:illusion_illager" -> "minecraft:illusioner";
            case "minecraft:vindication_illager" -> "minecraft:vindicator";
            case "minecraft:zombie_pigman" -> "minecraft:zombified_piglin";
            default -> name;
        };
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(Identifier.parse(current)))
            throw new IllegalArgumentException("Unknown Fnar entity " + name);
        legacy.putString("id", name);

        CompoundTag modern = migrate(legacy);
        Identifier id = Identifier.parse(modern.getStringOr("id", ""));
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id))
            throw new IllegalArgumentException("Unknown Fnar entity " + id);

        // Equipment already in the migrated tag is the base, and each item the generated mob
        // carries replaces the entry in its slot; slots the mob leaves empty keep what the tag
        // had.
        EntityEquipment equipment = modern.contains("equipment")
                ? EntityEquipment.CODEC
                .parse(lookup.createSerializationContext(NbtOps.INSTANCE), modern.get("equipment"))
                .getOrThrow()
                : new EntityEquipment();
        for (var entry : model.getItems().entrySet())
            equipment.set(slot(entry.getKey()), NativeItems.map(lookup, entry.getValue()));
        modern.put("equipment", EntityEquipment.CODEC
                .encodeStart(lookup.createSerializationContext(NbtOps.INSTANCE), equipment).getOrThrow());

        // One configured chance applies to every equipment slot; NaN, infinities and negative
        // values throw.
        float chance = (float) RogueConfig.MOBS_ITEMS_DROP_CHANCE.getDouble();
        if (!Float.isFinite(chance) || chance < 0)
            throw new IllegalArgumentException("Invalid Fnar drop chance " + chance);
        var chances = new EnumMap<EquipmentSlot, Float>(EquipmentSlot.class);
        for (EquipmentSlot slot : EquipmentSlot.values())
            chances.put(slot, chance);
        modern.put("drop_chances", DropChances.CODEC
                .encodeStart(NbtOps.INSTANCE, new DropChances(chances)).getOrThrow());

        // Merges into any existing ForgeData so its other keys survive; the level is clamped, so 7
        // is stored as 4 and -2 as 0.
        CompoundTag persistent = modern.getCompound("ForgeData").orElseGet(CompoundTag::new);
        persistent.putInt(LEVEL_TAG, Math.clamp(level, 0, 4));
        modern.put("ForgeData", persistent);
        // The flag is set only when despawning is disabled in the config; otherwise it is left as
        // the migration produced it.
        if (!RogueConfig.MOBS_DESPAWN_ENABLED.getBoolean())
            modern.putBoolean("PersistenceRequired", true);
        return modern;
    }

    /**
     * Each potential adds 12 entries, each with its own randomly generated mob and the potential's
     * full weight. Because every potential gets the same number of entries, the odds keep their
     * ratio: weights 3 and 1 give totals 36 and 12. An empty list or a weight of zero or less
     * throws, and no list is returned.
     */
    public static WeightedList<SpawnData> potentials(
            RegistryAccess lookup,
            Spawner source,
            Random random,
            int level) {
        var result = WeightedList.<SpawnData>builder();
        if (source.getPotentials().isEmpty())
            throw new IllegalArgumentException("Fnar spawner has no potentials");
        for (SpawnPotential potential : source.getPotentials()) {
            if (potential.getWeight() <= 0)
                throw new IllegalArgumentException("Non-positive Fnar spawner weight");
            // Several randomly equipped variants per potential
            for (int variant = 0; variant < 12; ++variant)
                result.add(new SpawnData(
                        entity(lookup, potential, potential.generateMob(random, level), level),
                        Optional.empty(),
                        Optional.empty()), potential.getWeight());
        }
        return result.build();
    }

    public static void place(
            ServerLevel level,
            BlockPos pos,
            Spawner source,
            Random random,
            int dungeonLevel) {
        WeightedList<SpawnData> potentials =
                potentials(level.registryAccess(), source, random, dungeonLevel);
        CompoundTag data = new CompoundTag();
        RegistryOps<Tag> ops = level.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        data.put("SpawnPotentials", SpawnData.LIST_CODEC.encodeStart(ops, potentials).getOrThrow());
        // The initial SpawnData is always the first variant of the first potential.
        data.put("SpawnData", SpawnData.CODEC.encodeStart(ops, potentials.unwrap().getFirst().value()).getOrThrow());
        // The block has to be set before its block entity can be fetched; if no SpawnerBlockEntity
        // is found there, IllegalStateException is thrown.
        level.setBlock(pos, Blocks.SPAWNER.defaultBlockState(), Block.UPDATE_CLIENTS);
        if (!(level.getBlockEntity(pos) instanceof SpawnerBlockEntity block))
            throw new IllegalStateException("Native spawner block entity missing at " + pos);
        // A problem reported while reading the data throws with the collected report, and the
        // plain spawner block placed above stays in the world.
        ProblemReporter.Collector problems = new ProblemReporter.Collector();
        block.loadWithComponents(TagValueInput.create(problems, level.registryAccess(), data));
        if (!problems.isEmpty())
            throw new IllegalStateException("Fnar spawner load: " + problems.getReport());
        // The chunk is marked as changed so the loaded data gets saved, and clients are told about
        // the update.
        block.setChanged();
        level.sendBlockUpdated(pos, block.getBlockState(), block.getBlockState(), Block.UPDATE_ALL);
    }

    private NativeSpawners() {
    }
}
