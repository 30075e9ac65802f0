/*
 * Turns entities marked with fnar_dungeon_level into roguelike-profiled mobs. apply filters on
 * that marker, the applied tag, the server thread and the config switches. model then maps the
 * vanilla entity id to either a full monster profile or a bare type model. applyModel realises the
 * model: it swaps in a new entity when the type differs, then sets the name, baby state, slime
 * size, equipment, drop chances and persistence. APPLIED_TAG makes the whole step happen at most
 * once per entity.
 */
package hu.belnevik.fnar.forge;

import com.github.fnar.minecraft.block.spawner.MobType;
import com.github.fnar.minecraft.entity.Slot;
import com.github.fnar.minecraft.item.RldItemStack;

import solrodor.roguelike.config.RogueConfig;
import solrodor.roguelike.monster.MonsterProfileType;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.cubemob.Slime;

public final class NativeMobProfiles {
    /**
     * A persistent boolean flag; once it is set, further apply calls on the entity return it
     * unchanged.
     */
    public static final String APPLIED_TAG = "fnar_profile_applied";
    /**
     * Process-wide count of successful applications; only appliedCount reads it.
     */
    private static final AtomicLong APPLIED = new AtomicLong();

    public static long appliedCount() {
        return APPLIED.get();
    }

    /**
     * Non-mobs, entities outside a ServerLevel, unmarked entities and already-processed entities
     * return before the thread check, so those calls work off-thread. Callers must use the
     * returned entity, since it may be a replacement.
     */
    public static Entity apply(Entity source) {
        if (!(source instanceof Mob mob) || !(source.level() instanceof ServerLevel level)) return source;
        if (!source.getPersistentData().contains("fnar_dungeon_level") || source.getPersistentData().getBooleanOr(APPLIED_TAG, false)) return source;
        if (!level.getServer().isSameThread()) throw new IllegalStateException("Fnar mob profiles require the server thread");
        // This comes before the profile switch so that the despawn setting takes effect even when
        // profiles are off.
        if (!RogueConfig.MOBS_DESPAWN_ENABLED.getBoolean()) mob.setPersistenceRequired();
        if (!RogueConfig.MOBS_PROFILES_ENABLED.getBoolean()) return source;

        // The depth is clamped to 0..4; a stored 7 becomes 4 and -2 becomes 0.
        int depth = Math.clamp(source.getPersistentData().getIntOr("fnar_dungeon_level", 0), 0, 4);
        // One Random, seeded from the level's random, feeds both model building and applyModel.
        var random = new Random(level.getRandom().nextLong());
        // The level difficulty's numeric id is passed as the profile difficulty.
        var model = model(source.getType(), depth, level.getDifficulty().getId(), random);
        // Unmapped or non-vanilla types return without the tag, so a later apply call will
        // evaluate them again.
        if (model == null) return source;
        Mob result = applyModel(mob, model, random);
        result.getPersistentData().putBoolean(APPLIED_TAG, true);
        APPLIED.incrementAndGet();
        return result;
    }

    /**
     * Nine vanilla ids get a full profile built from depth, difficulty and random. Fifteen more
     * get a model with only the type set; for example minecraft:stray becomes MobType.STRAY. Any
     * other id, or any namespace other than minecraft, gives null.
     */
    static solrodor.roguelike.monster.Mob model(EntityType<?> type, int depth, int difficulty, Random random) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        if (!id.getNamespace().equals("minecraft")) return null;
        MonsterProfileType profile = switch (id.getPath()) {
            case "zombie" -> MonsterProfileType.ZOMBIE;
            case "zombie_villager" -> MonsterProfileType.ZOMBIE_VILLAGER;
            case "husk" -> MonsterProfileType.HUSK;
            case "zombified_piglin" -> MonsterProfileType.PIG_ZOMBIE;
            case "vindicator" -> MonsterProfileType.VINDICATOR;
            case "skeleton" -> MonsterProfileType.SKELETON;
            case "wither_skeleton" -> MonsterProfileType.WITHER_SKELETON;
            case "witch" -> MonsterProfileType.WITCH;
            case "evoker" -> MonsterProfileType.EVOKER;
            default -> null;
        };
        if (profile != null) return new solrodor.roguelike.monster.Mob().apply(profile, depth, difficulty, random);
        MobType plain = switch (id.getPath()) {
            case "blaze" -> MobType.BLAZE;
            case "cave_spider" -> MobType.CAVESPIDER;
            case "creeper" -> MobType.CREEPER;
            case "ghast" -> MobType.GHAST;
            case "magma_cube" -> MobType.MAGMA_CUBE;
            case "silverfish" -> MobType.SILVERFISH;
            case "slime" -> MobType.SLIME;
            case "spider" -> MobType.SPIDER;
            case "stray" -> MobType.STRAY;
            case "enderman" -> MobType.ENDERMAN;
            case "endermite" -> MobType.ENDERMITE;
            case "illusioner" -> MobType.ILLUSIONER;
            case "shulker" -> MobType.SHULKER;
            case "vex" -> MobType.VEX;
            case "guardian" -> MobType.GUARDIAN;
            default -> null;
        };
        return plain == null ? null : new solrodor.roguelike.monster.Mob().withMobType(plain);
    }

    /**
     * Five types use explicit registry ids. All others parse getName(), and a name without a
     * namespace is read as minecraft by Identifier.parse.
     */
    static EntityType<?> type(MobType type) {
        String old = type.getName();
        String namespaced = switch (type) {
            case ENDER_DRAGON -> "minecraft:ender_dragon";
            case VINDICATOR -> "minecraft:vindicator";
            case EVOKER -> "minecraft:evoker";
            case ILLUSIONER -> "minecraft:illusioner";
            case ZOMBIE_PIGMAN -> "minecraft:zombified_piglin";
            default -> old;
        };
        return BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(namespaced));
    }

    /**
     * When the model type differs, a new entity is created, restoreFrom copies the source's data,
     * including its UUID (which the checks confirm), and then its position. The replacement is not
     * added to the level here.
     */
    static Mob applyModel(Mob source, solrodor.roguelike.monster.Mob model, Random random) {
        EntityType<?> targetType = type(model.getMobType());
        Mob result = source;
        if (targetType != source.getType()) {
            Entity created = targetType.create(source.level(), EntitySpawnReason.SPAWNER);
            if (!(created instanceof Mob replacement)) throw new IllegalStateException("Fnar profile produced a non-mob");
            replacement.restoreFrom(source);
            replacement.copyPosition(source);
            result = replacement;
        }
        if (model.getName() != null) {
            result.setCustomName(Component.literal(model.getName()));
            result.setCustomNameVisible(true);
        }
        // The result is a baby if the source was one or the model asks for a child, so a model
        // never turns a baby into an adult.
        result.setBaby(source.isBaby() || model.isChild());
        // The slime size is 1 << nextInt(3), so it is 1, 2 or 4.
        if (result instanceof Slime slime) slime.setSize(1 << random.nextInt(3), true);
        if (model.isEquippable()) for (Map.Entry<Slot, RldItemStack> item : model.getItems().entrySet()) result.setItemSlot(NativeSpawners.slot(item.getKey()), NativeItems.map(result.registryAccess(), item.getValue()));
        float chance = (float) RogueConfig.MOBS_ITEMS_DROP_CHANCE.getDouble();
        // NaN, infinite and negative chances are rejected, but only after the name and equipment
        // have already been set on the result.
        if (!Float.isFinite(chance) || chance < 0) throw new IllegalStateException("Invalid Fnar item drop chance");
        for (EquipmentSlot slot : EquipmentSlot.values()) result.setDropChance(slot, chance);
        // This is repeated here because applyModel is also called directly, bypassing apply.
        if (!RogueConfig.MOBS_DESPAWN_ENABLED.getBoolean()) result.setPersistenceRequired();
        return result;
    }

    private NativeMobProfiles() {}
}
