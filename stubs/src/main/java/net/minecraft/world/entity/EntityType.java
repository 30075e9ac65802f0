/* Stand-in for Minecraft's EntityType (Minecraft 26.1): one entry per entity of minecraft-data's 26.1/entities.json
   with its box size and whether it is hostile; create builds the stand-in class for it and loadEntityRecursive
   reads a modern entity tag. */
package net.minecraft.world.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.MinecraftData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final Identifier id;
    private final float width, height;
    private final boolean hostile;
    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(Identifier id, float width, float height, boolean hostile, BiFunction<EntityType<T>, Level, T> factory) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.hostile = hostile;
        this.factory = factory;
    }

    public static void bootstrap(MappedRegistry<EntityType<?>> registry) {
        for (JsonElement element : MinecraftData.read("26.1/entities.json").getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            String name = entry.get("name").getAsString();
            BiFunction<EntityType<Entity>, Level, Entity> factory = switch (name) {
                case "player" -> null;
                case "slime", "magma_cube" -> Slime::new;
                case "zombie", "husk", "drowned", "zombie_villager", "zombified_piglin" -> Zombie::new;
                default -> switch (entry.get("type").getAsString()) {
                    case "hostile", "mob", "passive", "water_creature", "ambient", "animal" -> Mob::new;
                    case "living" -> LivingEntity::new;
                    default -> Entity::new;
                };
            };
            Identifier id = Identifier.withDefaultNamespace(name);
            registry.register(id, new EntityType<>(id, entry.get("width").getAsFloat(), entry.get("height").getAsFloat(),
                    entry.get("category").getAsString().equals("Hostile mobs"), factory));
        }
    }

    public static Optional<EntityType<?>> by(CompoundTag tag) {
        return tag.getString("id").map(Identifier::tryParse).flatMap(BuiltInRegistries.ENTITY_TYPE::getOptional);
    }

    // Null for an unknown id or a tag that fails to load; passengers are loaded and attached as well.
    public static Entity loadEntityRecursive(CompoundTag tag, Level level, EntitySpawnRequest request,
                                             Function<Entity, Entity> postLoad) {
        Entity entity = by(tag).map(type -> type.create(level, request.reason())).orElse(null);
        if (entity == null)
            return null;
        try {
            entity.load(tag);
        } catch (RuntimeException failure) {
            return null;
        }
        entity = postLoad.apply(entity);
        if (entity != null)
            for (Tag passenger : tag.getListOrEmpty("Passengers")) {
                // Riders go straight into the passenger list here, while Minecraft mounts each
                // with startRiding, which also sets the rider's vehicle.
                Entity rider = passenger instanceof CompoundTag riderTag ? loadEntityRecursive(riderTag, level, request, postLoad) : null;
                if (rider != null)
                    entity.getPassengers().add(rider);
            }
        return entity;
    }

    // Null for a type that cannot be created on its own (the player).
    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.apply(this, level);
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public boolean isHostile() { return hostile; }

    @Override
    public String toString() { return id.toString(); }
}
