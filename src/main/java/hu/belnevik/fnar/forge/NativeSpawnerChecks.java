/*
 * Runs a fixed set of self-checks against NativeSpawners on a live server and writes the outcome
 * as pretty-printed JSON to qa/fnar-spawner-runtime.json. Each named test is a Supplier passed to
 * check. check records true or false in the shared ordered checks map and adds a line to errors on
 * failure or on any thrown Throwable, so one broken test never stops the rest. Tests that load
 * entities into the overworld discard them in finally blocks. rejects turns "this call throws"
 * into a passing boolean for the negative cases. The report's passed flag is worked out only after
 * every check has run.
 */
package hu.belnevik.fnar.forge;

import com.github.fnar.minecraft.block.spawner.MobType;
import com.github.fnar.minecraft.block.spawner.SpawnPotential;
import com.github.fnar.minecraft.block.spawner.Spawner;
import com.github.fnar.minecraft.entity.Slot;
import com.github.fnar.minecraft.item.Armour;
import com.github.fnar.minecraft.item.ArmourType;
import com.github.fnar.minecraft.item.Enchantment;
import com.github.fnar.minecraft.item.RldItemStack;
import com.github.fnar.minecraft.item.Shield;
import com.github.fnar.minecraft.item.Weapon;
import com.github.fnar.minecraft.item.WeaponType;
import com.google.gson.GsonBuilder;

import solrodor.roguelike.monster.Mob;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityEquipment;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntitySpawnRequest;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.SpawnData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;

public final class NativeSpawnerChecks {
    /**
     * Insertion-ordered, so the JSON lists results in the order run executed them. run clears it
     * first, so a later run reports only its own results.
     */
    private static final Map<String, Boolean> checks = new LinkedHashMap<>();
    /**
     * One line per failing check, either "name: false" or "name: " followed by the exception text.
     * run clears it first, so no lines from earlier calls stay.
     */
    private static final List<String> errors = new ArrayList<>();

    public static void run(MinecraftServer server) {
        checks.clear();
        errors.clear();
        ServerLevel level = server.overworld();
        RegistryAccess.Frozen registries = server.registryAccess();
        // One check per MobType. It builds the entity tag at dungeon level 2 with equipment off
        // and loads it as a spawner spawn. It passes only if the loaded entity carries
        // fnar_dungeon_level 2 in its persistent data; -1 is the absent default, so a missing key
        // fails.
        for (MobType type : MobType.values()) {
            check("entity_type_" + type, () -> {
                CompoundTag entity = NativeSpawners.entity(registries,
                        new SpawnPotential(type.getName()).withEquip(false), new Mob(), 2);
                Entity loaded = EntityType.loadEntityRecursive(entity, level,
                        new EntitySpawnRequest(EntitySpawnReason.SPAWNER, true), candidate -> candidate);
                try {
                    return loaded != null
                            && loaded.getPersistentData().getIntOr("fnar_dungeon_level", -1) == 2;
                } finally {
                    // Discarded in finally, so the test entity leaves the level whether the check
                    // passes, fails or throws.
                    if (loaded != null) {
                        loaded.discard();
                    }
                }
            });
        }
        // A profile with only the offhand and head set must encode an equipment tag in which the
        // untouched mainhand and feet slots decode as empty.
        check("keyed_equipment_preserves_empty_mainhand", () -> {
            Mob profile = new Mob();
            profile.equipOffhand(Shield.newShield().asStack());
            profile.equip(Slot.HEAD, new Armour(ArmourType.HELMET).diamond().asStack());
            CompoundTag entity = NativeSpawners.entity(registries, new SpawnPotential("zombie"), profile, 1);
            // Decodes the "equipment" entry with the vanilla codec through registry-aware ops.
            // getOrThrow makes a decode error surface as a throw, which check records as a
            // failure.
            EntityEquipment equipment = EntityEquipment.CODEC.parse(
                    registries.createSerializationContext(NbtOps.INSTANCE),
                    entity.get("equipment")).getOrThrow();
            return equipment.get(EquipmentSlot.MAINHAND).isEmpty()
                    && equipment.get(EquipmentSlot.OFFHAND).is(Items.SHIELD)
                    && equipment.get(EquipmentSlot.FEET).isEmpty()
                    && equipment.get(EquipmentSlot.HEAD).is(Items.DIAMOND_HELMET);
        });
        // Checks that damage 17, the sharpness enchantment and the lore line set on the sword all
        // survive into the encoded skeleton equipment.
        check("equipped_item_components_preserved", () -> {
            Mob profile = new Mob();
            Weapon weapon = new Weapon(WeaponType.SWORD).diamond();
            weapon.withEnchantment(Enchantment.Effect.SHARPNESS.atLevel(3));
            profile.equipMainhand(new RldItemStack(weapon, 1)
                    .withDamage(17).withDisplayLore("Fnar sword"));
            CompoundTag entity = NativeSpawners.entity(registries, new SpawnPotential("skeleton"), profile, 3);
            EntityEquipment equipment = EntityEquipment.CODEC.parse(
                    registries.createSerializationContext(NbtOps.INSTANCE),
                    entity.get("equipment")).getOrThrow();
            ItemStack stack = equipment.get(EquipmentSlot.MAINHAND);
            // If the LORE component is absent, get returns null, and an empty lore list makes
            // getFirst throw. Either case ends in check's Throwable catch as a failed result.
            return stack.getDamageValue() == 17
                    && stack.isEnchanted()
                    && stack.get(DataComponents.LORE).lines()
                    .getFirst().getString().equals("Fnar sword");
        });
        // Custom NBT keys (IsBaby, a string CustomName, Tags, ForgeData, ActiveEffects) must come
        // out of NativeSpawners in a form the loader accepts. Each value is then read back from
        // the loaded zombie.
        check("custom_entity_nbt_survives_migration", () -> {
            SpawnPotential potential = new SpawnPotential("zombie")
                    .withEquip(false)
                    .withNbt("{IsBaby:1b,CustomName:'Dungeon child',Tags:['fnar_custom'],"
                            + "ForgeData:{custom:73},"
                            + "ActiveEffects:[{Id:12b,Duration:600,Amplifier:0b}]}");
            CompoundTag entity = NativeSpawners.entity(registries, potential, new Mob(), 4);
            Entity loaded = EntityType.loadEntityRecursive(entity, level,
                    new EntitySpawnRequest(EntitySpawnReason.SPAWNER, true), candidate -> candidate);
            try {
                // Any other entity type, or null when loading fails, counts as a failure.
                if (!(loaded instanceof Zombie zombie)) {
                    return false;
                }
                return zombie.isBaby()
                        && zombie.entityTags().contains("fnar_custom")
                        && zombie.getPersistentData().getIntOr("custom", 0) == 73
                        && zombie.getCustomName().getString().equals("Dungeon child")
                        && zombie.hasEffect(MobEffects.FIRE_RESISTANCE);
            } finally {
                if (loaded != null) {
                    loaded.discard();
                }
            }
        });
        // Two potentials with weights 3 and 7 must expand to 24 entries after an encode and decode
        // round trip. The first 12 entries must all have weight 3 and the next 12 weight 7, so
        // both order and weights have to survive the list codec.
        check("twelve_variants_and_weights", () -> {
            Spawner spawner = new Spawner(List.of(
                    new SpawnPotential("zombie").withWeight(3),
                    new SpawnPotential("skeleton").withWeight(7)));
            // The seeded Random makes the generated entries the same on every run.
            WeightedList<SpawnData> first = NativeSpawners.potentials(registries, spawner, new Random(17L), 2);
            Tag encoded = SpawnData.LIST_CODEC.encodeStart(
                    registries.createSerializationContext(NbtOps.INSTANCE), first).getOrThrow();
            WeightedList<SpawnData> second = SpawnData.LIST_CODEC.parse(
                    registries.createSerializationContext(NbtOps.INSTANCE), encoded).getOrThrow();
            return second.unwrap().size() == 24
                    && second.unwrap().subList(0, 12).stream().allMatch(entry -> entry.weight() == 3)
                    && second.unwrap().subList(12, 24).stream().allMatch(entry -> entry.weight() == 7);
        });
        // Places a real spawner block, saves it, loads that save into a fresh block entity and
        // saves again. To pass there must be no load problems, the two saves must be identical,
        // and there must be 12 SpawnPotentials entries for the single potential. The finally
        // block puts back the earlier state, so no spawner is left in the world.
        check("native_block_entity_roundtrip", () -> {
            BlockPos pos = new BlockPos(4, 100, 4);
            BlockState before = level.getBlockState(pos);
            try {
                NativeSpawners.place(level, pos, new Spawner(List.of(
                        new SpawnPotential("zombie").withEquip(false))), new Random(8L), 2);
                SpawnerBlockEntity first = (SpawnerBlockEntity) level.getBlockEntity(pos);
                CompoundTag saved = first.saveWithFullMetadata(registries);
                // Built apart from the level, so the reload reads only the saved tag.
                SpawnerBlockEntity second = new SpawnerBlockEntity(pos, first.getBlockState());
                ProblemReporter.Collector problems = new ProblemReporter.Collector();
                second.loadWithComponents(TagValueInput.create(problems, registries, saved));
                CompoundTag expanded = second.saveWithFullMetadata(registries);
                return problems.isEmpty()
                        && saved.equals(expanded)
                        && SpawnData.LIST_CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE),
                        expanded.get("SpawnPotentials")).getOrThrow().unwrap().size() == 12;
            } finally {
                level.setBlock(pos, before, Block.UPDATE_CLIENTS);
            }
        });
        // An unknown entity id must throw a RuntimeException rather than yield a tag.
        check("invalid_entity_rejected", () -> rejects(() -> NativeSpawners.entity(
                registries, new SpawnPotential("missing:fnar"), new Mob(), 0)));
        // Two calls with the same potential must not share a mutable tag. A key written into the
        // first ForgeData must not appear in the second, and the second must carry its own level 1
        // rather than the first's 4.
        check("cached_entity_templates_are_independent", () -> {
            SpawnPotential potential = new SpawnPotential("zombie").withEquip(false);
            CompoundTag first = NativeSpawners.entity(registries, potential, new Mob(), 4);
            first.getCompound("ForgeData").orElseThrow().putInt("custom_only_first", 9);
            CompoundTag second = NativeSpawners.entity(registries, potential, new Mob(), 1);
            return !second.getCompound("ForgeData").orElseThrow().contains("custom_only_first")
                    && second.getCompound("ForgeData").orElseThrow().getIntOr("fnar_dungeon_level", -1) == 1;
        });
        // A weight of 0 must be refused with an exception.
        check("invalid_weight_rejected", () -> rejects(() -> NativeSpawners.potentials(
                registries, new Spawner(List.of(new SpawnPotential("zombie").withWeight(0))), new Random(0L), 0)));
        // Unterminated SNBT must throw instead of being ignored.
        check("malformed_entity_nbt_rejected", () -> rejects(() -> NativeSpawners.entity(
                registries, new SpawnPotential("zombie").withNbt("{broken:"), new Mob(), 0)));

        LinkedHashMap<String, Object> report = new LinkedHashMap<>();
        report.put("checked_at", Instant.now().toString());
        report.put("checks", checks);
        report.put("errors", errors);
        // False if any check recorded false or any error line exists.
        report.put("passed", !checks.containsValue(false) && errors.isEmpty());
        // Both flags are written as the constant false; no check here sets them.
        report.put("dynamic_monster_profiles_verified", false);
        report.put("dungeon_world_generation_verified", false);
        try {
            // Relative paths resolve against the process working directory, and the qa folder is
            // created if it is missing.
            Files.createDirectories(Path.of("qa"));
            Files.writeString(Path.of("qa/fnar-spawner-runtime.json"),
                    new GsonBuilder().setPrettyPrinting().create().toJson(report) + "\n");
        } catch (Exception exception) {
            // I/O failures are rethrown unchecked, so a failed write ends run only after all
            // checks have already executed.
            throw new IllegalStateException(exception);
        }
    }

    /**
     * A normal return gives false. An Error is not caught here; it escapes to check, which records
     * it as a failure.
     */
    private static boolean rejects(Runnable action) {
        try {
            action.run();
            return false;
        } catch (RuntimeException expected) {
            return true;
        }
    }

    /**
     * Any Throwable, including an NPE from unboxing a null Boolean, becomes a false result plus an
     * error line, so later checks still run.
     */
    private static void check(String name, Supplier<Boolean> test) {
        try {
            boolean passed = test.get();
            checks.put(name, passed);
            if (!passed) {
                errors.add(name + ": false");
            }
        } catch (Throwable throwable) {
            checks.put(name, false);
            errors.add(name + ": " + throwable);
        }
    }

    private NativeSpawnerChecks() {}
}
