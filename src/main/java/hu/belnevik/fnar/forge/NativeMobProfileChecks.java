/*
 * Runs live checks of the mob-profile conversion against a server's overworld and writes the
 * outcome as a pretty-printed JSON report. Each check creates throwaway entities, passes them
 * through NativeMobProfiles.apply or applyModel, and compares the returned mob with what the model
 * or config demands. Every created entity, and any replacement, is discarded in a finally block.
 * Checks that flip RogueConfig switches restore the earlier values before they return. Results
 * build up in two static collections that run clears first, so a second run in the same process
 * reports only its own.
 */
package hu.belnevik.fnar.forge;

import com.github.fnar.minecraft.block.spawner.MobType;
import com.github.fnar.minecraft.entity.Slot;
import com.github.fnar.minecraft.item.RldItemStack;
import com.google.gson.GsonBuilder;

import solrodor.roguelike.config.RogueConfig;
import solrodor.roguelike.monster.MonsterProfileType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class NativeMobProfileChecks {
    /**
     * Check name to outcome, in the order the checks ran; a repeated name would overwrite its
     * value but keep its first position.
     */
    private static final Map<String, Boolean> checks = new LinkedHashMap<>();
    /**
     * Failure messages: "name: false" for a test that returned false, or the name followed by the
     * thrown failure's text.
     */
    private static final List<String> errors = new ArrayList<>();

    /**
     * Runs one test and records its outcome. Catching Throwable means an Error or a null Boolean
     * (which throws when unboxed) is recorded as a failure and the remaining checks still run.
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

    /**
     * apply throws when it is not on the server thread, so calling this off that thread records
     * failures for the apply-based checks rather than stopping the run.
     */
    public static void run(MinecraftServer server) {
        checks.clear();
        errors.clear();
        ServerLevel level = server.overworld();
        // Every profile is checked at depths 0 to 4 and difficulties 1 to 3, which gives 15 checks
        // per profile.
        for (MonsterProfileType profile : MonsterProfileType.values())
            for (int depth = 0; depth < 5; depth++)
                for (int difficulty = 1; difficulty <= 3; difficulty++) {
                    // Copies into effectively final locals so the lambda can capture them.
                    int currentDepth = depth;
                    int currentDifficulty = difficulty;
                    check("original_" + profile + "_depth_" + currentDepth + "_difficulty_" + currentDifficulty, () -> {
                        Mob source = zombie(level);
                        Entity result = null;
                        try {
                            // The seed is 7000 + ordinal*100 + depth*10 + difficulty; for example
                            // ordinal 2, depth 3, difficulty 1 gives 7231. Because depth and
                            // difficulty stay below 10, each combination gets its own repeatable
                            // seed.
                            var model = new solrodor.roguelike.monster.Mob().apply(profile, currentDepth, currentDifficulty, new Random(7000L + profile.ordinal() * 100L + currentDepth * 10 + currentDifficulty));
                            Mob mob = NativeMobProfiles.applyModel(source, model, new Random(6L));
                            result = mob;
                            // A child model must produce a baby. An adult model places no demand,
                            // because applyModel keeps a baby source a baby.
                            boolean correct = mob.getType() == NativeMobProfiles.type(model.getMobType())
                                    && (!model.isChild() || mob.isBaby());
                            if (model.getName() != null) {
                                correct &= mob.getCustomName() != null
                                        && mob.getCustomName().getString().equals(model.getName())
                                        && mob.isCustomNameVisible();
                            }
                            for (Map.Entry<Slot, RldItemStack> item : model.getItems().entrySet()) {
                                // Equipment is compared only when the model is equippable, and
                                // only as a non-empty stack with the expected count, not the item
                                // kind.
                                if (model.isEquippable()) {
                                    ItemStack actual = mob.getItemBySlot(NativeSpawners.slot(item.getKey()));
                                    correct &= !actual.isEmpty() && actual.getCount() == item.getValue().getCount();
                                }
                            }
                            // applyModel casts the configured double to float, so each slot's drop
                            // chance is compared within 1e-5 instead of exactly.
                            for (EquipmentSlot slot : EquipmentSlot.values())
                                correct &= Math.abs(mob.getDropChances().byEquipment(slot)
                                        - (float) RogueConfig.MOBS_ITEMS_DROP_CHANCE.getDouble()) < 1e-05;
                            return correct;
                        } finally {
                            // applyModel may return a separate replacement entity; both entities
                            // are discarded, without discarding the same one twice.
                            if (result != null && result != source) result.discard();
                            source.discard();
                        }
                    });
                }

        // A zombie with no fnar_dungeon_level key must come back as the same entity and without
        // the applied tag.
        check("unmarked_vanilla_entity_unchanged", () -> {
            Mob source = zombie(level);
            try {
                return NativeMobProfiles.apply(source) == source
                        && !source.getPersistentData().contains(NativeMobProfiles.APPLIED_TAG);
            } finally {
                source.discard();
            }
        });

        // The second apply must see the applied tag and return its input unchanged, so the counter
        // rises by exactly one. This holds only while MOBS_PROFILES_ENABLED is true, because
        // otherwise apply returns before it tags the entity.
        check("marked_profile_applied_once", () -> {
            Mob source = zombie(level);
            Entity result = null;
            try {
                source.getPersistentData().putInt("fnar_dungeon_level", 2);
                long before = NativeMobProfiles.appliedCount();
                result = NativeMobProfiles.apply(source);
                Entity again = NativeMobProfiles.apply(result);
                return again == result
                        && NativeMobProfiles.appliedCount() == before + 1
                        && result.getPersistentData().getBooleanOr(NativeMobProfiles.APPLIED_TAG, false);
            } finally {
                if (result != null && result != source) result.discard();
                source.discard();
            }
        });

        // Switching a zombie to a stray forces the replacement path in applyModel. The returned
        // entity must keep the source's UUID, position, persistent data, tags, effect, custom name
        // and held item.
        check("type_replacement_preserves_configured_data", () -> {
            Mob source = zombie(level);
            Entity result = null;
            try {
                source.getPersistentData().putInt("custom_fnar_fixture", 73);
                source.getPersistentData().putInt("fnar_dungeon_level", 3);
                source.addTag("custom_dungeon_tag");
                source.setCustomName(Component.literal("Configured name"));
                source.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 600));
                // Sets position and rotation; only the position is asserted later.
                source.snapTo(11.0, 91.0, 7.0, 33.0F, 17.0F);
                ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
                sword.setDamageValue(27);
                sword.set(DataComponents.CUSTOM_NAME, Component.literal("Preserved equipment"));
                source.setItemSlot(EquipmentSlot.MAINHAND, sword);
                var model = new solrodor.roguelike.monster.Mob().withMobType(MobType.STRAY);
                Mob target = NativeMobProfiles.applyModel(source, model, new Random(4L));
                result = target;
                return target.getType() == NativeMobProfiles.type(MobType.STRAY)
                        && target.getUUID().equals(source.getUUID())
                        && target.getX() == 11.0 && target.getY() == 91.0 && target.getZ() == 7.0
                        && target.getPersistentData().getIntOr("custom_fnar_fixture", 0) == 73
                        && target.getPersistentData().getIntOr("fnar_dungeon_level", -1) == 3
                        && target.entityTags().contains("custom_dungeon_tag")
                        && target.hasEffect(MobEffects.FIRE_RESISTANCE)
                        && target.getCustomName().getString().equals("Configured name")
                        && ItemStack.matches(sword, target.getMainHandItem());
            } finally {
                if (result != null && result != source) result.discard();
                source.discard();
            }
        });

        // The current switch is saved so the finally block can restore it even when an assertion
        // throws. With profiles off, apply must return the source untagged and with an empty main
        // hand.
        check("profile_switch_disables_equipment_change", () -> {
            boolean enabled = RogueConfig.MOBS_PROFILES_ENABLED.getBoolean();
            Mob source = zombie(level);
            try {
                RogueConfig.MOBS_PROFILES_ENABLED.setBoolean(false);
                source.getPersistentData().putInt("fnar_dungeon_level", 4);
                return NativeMobProfiles.apply(source) == source
                        && !source.getPersistentData().contains(NativeMobProfiles.APPLIED_TAG)
                        && source.getMainHandItem().isEmpty();
            } finally {
                RogueConfig.MOBS_PROFILES_ENABLED.setBoolean(enabled);
                source.discard();
            }
        });

        // apply sets persistence before it checks the profile switch, so a mob gets persistence
        // even though profiles are disabled and apply returns early.
        check("despawn_switch_sets_persistence", () -> {
            boolean despawn = RogueConfig.MOBS_DESPAWN_ENABLED.getBoolean();
            boolean profiles = RogueConfig.MOBS_PROFILES_ENABLED.getBoolean();
            Mob source = zombie(level);
            try {
                RogueConfig.MOBS_DESPAWN_ENABLED.setBoolean(false);
                RogueConfig.MOBS_PROFILES_ENABLED.setBoolean(false);
                source.getPersistentData().putInt("fnar_dungeon_level", 1);
                return NativeMobProfiles.apply(source) == source && source.isPersistenceRequired();
            } finally {
                RogueConfig.MOBS_DESPAWN_ENABLED.setBoolean(despawn);
                RogueConfig.MOBS_PROFILES_ENABLED.setBoolean(profiles);
                source.discard();
            }
        });

        // For every MobType and depth, the check only demands a non-null result whose
        // fnar_dungeon_level was carried over.
        for (MobType type : MobType.values()) {
            for (int depth = 0; depth < 5; depth++) {
                int currentDepth = depth;
                check("native_type_profile_" + type + "_depth_" + currentDepth, () -> {
                    // The entity is created as a plain Entity because not every type is a Mob;
                    // apply returns non-mobs unchanged.
                    Entity source = NativeMobProfiles.type(type).create(level, EntitySpawnReason.SPAWNER);
                    Entity result = null;
                    try {
                        source.getPersistentData().putInt("fnar_dungeon_level", currentDepth);
                        result = NativeMobProfiles.apply(source);
                        return result != null
                                && result.getPersistentData().getIntOr("fnar_dungeon_level", -1) == currentDepth;
                    } finally {
                        if (result != null && result != source) result.discard();
                        source.discard();
                    }
                });
            }
        }

        // passed is true only when no check recorded false and no error message was added.
        var report = new LinkedHashMap<String, Object>();
        report.put("checked_at", Instant.now().toString());
        report.put("checks", checks);
        report.put("errors", errors);
        report.put("passed", !checks.containsValue(false) && errors.isEmpty());
        report.put("original_profile_count", MonsterProfileType.values().length);
        // Recorded as a fixed false; this method does not exercise that cycle.
        report.put("player_nearby_spawn_cycle_verified", false);
        try {
            // The path is relative to the working directory. If the qa directory is missing,
            // writeString throws and the failure is rethrown unchecked.
            Files.writeString(Path.of("qa/fnar-mob-profile-runtime.json"),
                    new GsonBuilder().setPrettyPrinting().create().toJson(report) + "\n");
        } catch (Exception failure) {
            throw new IllegalStateException(failure);
        }
    }

    /**
     * Creates an unspawned zombie through the same type lookup the profiles use; the cast assumes
     * that lookup yields a Mob.
     */
    private static Mob zombie(ServerLevel level) {
        return (Mob) NativeMobProfiles.type(MobType.ZOMBIE).create(level, EntitySpawnReason.SPAWNER);
    }

    private NativeMobProfileChecks() {}
}
