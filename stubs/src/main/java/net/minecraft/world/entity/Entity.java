/* Stand-in for Minecraft's Entity (Minecraft 26.1): position, rotation, identity, name, scoreboard tags, Forge's
   persistent data and passengers, saved to and loaded from the modern entity NBT. */
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static final Codec<List<Float>> ROTATION = Codec.FLOAT.listOf();
    private final EntityType<?> type;
    private int id = COUNTER.incrementAndGet();
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Component customName;
    private boolean customNameVisible, silent, removed;
    private final Set<String> tags = new LinkedHashSet<>();
    private CompoundTag persistentData = new CompoundTag();
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    /**
     * With no level this stub falls back to the built-in registries, unlike Minecraft, whose
     * entity always asks its level.
     */
    public RegistryAccess registryAccess() { return level != null ? level.registryAccess() : RegistryAccess.builtin(); }

    public int getId() { return id; }

    // A client's copy takes the network id of the server's entity.
    public void setId(int id) { this.id = id; }

    public UUID getUUID() { return uuid; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public Vec3 position() { return new Vec3(x, y, z); }

    /**
     * setPos only stores the coordinates in this stub, while Minecraft's also rebuilds the
     * bounding box and updates the chunk position.
     */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = Math.clamp(xRot, -90F, 90F);
    }

    public void copyPosition(Entity other) { snapTo(other.x, other.y, other.z, other.yRot, other.xRot); }

    protected float scale() { return 1F; }

    public AABB getBoundingBox() {
        double half = type.getWidth() * scale() / 2;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight() * scale(), z + half);
    }

    // Turns to face the target from the feet or from the eyes (at 85% of the height, as vanilla).
    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        double dx = target.x - x, dz = target.z - z;
        double dy = target.y - (y + (anchor == EntityAnchorArgument.Anchor.EYES ? type.getHeight() * scale() * 0.85 : 0));
        xRot = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        yRot = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90F;
    }

    public Component getCustomName() { return customName; }

    public void setCustomName(Component name) { customName = name; }

    public boolean isCustomNameVisible() { return customNameVisible; }

    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    /**
     * addTag takes any number of tags here, while Minecraft refuses a new tag once the entity
     * already holds 1024.
     */
    public boolean addTag(String tag) { return tags.add(tag); }

    public Set<String> entityTags() { return tags; }

    public CompoundTag getPersistentData() { return persistentData; }

    /**
     * Hands out the mutable list that loading adds riders to, unlike Minecraft, which returns an
     * immutable list and attaches riders through startRiding.
     */
    public List<Entity> getPassengers() { return passengers; }

    public boolean isSpectator() { return false; }

    public boolean isAlive() { return !removed; }

    public boolean isRemoved() { return removed; }

    /**
     * discard only sets the removed flag here, while Minecraft also takes the entity out of its
     * level.
     */
    public void discard() { removed = true; }

    /**
     * tick does nothing in this stub, unlike Minecraft, where it runs the base entity tick.
     */
    public void tick() {
    }

    // Vanilla copies everything but the dimension through NBT, so the UUID moves along too.
    public void restoreFrom(Entity other) { load(other.saveWithoutId(new CompoundTag())); }

    public CompoundTag saveWithId() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", type.toString());
        return saveWithoutId(tag);
    }

    /**
     * Writes only the fields below, while Minecraft's entity also saves others such as motion,
     * fire, air and on-ground.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.store("Pos", Vec3.CODEC, position());
        tag.store("Rotation", ROTATION, List.of(yRot, xRot));
        tag.putIntArray("UUID", new int[]{(int) (uuid.getMostSignificantBits() >> 32), (int) uuid.getMostSignificantBits(),
                (int) (uuid.getLeastSignificantBits() >> 32), (int) uuid.getLeastSignificantBits()});
        if (customName != null)
            tag.store("CustomName", Component.CODEC, customName);
        if (customNameVisible)
            tag.putBoolean("CustomNameVisible", true);
        if (silent)
            tag.putBoolean("Silent", true);
        if (!tags.isEmpty())
            tag.store("Tags", Codec.STRING.listOf(), List.copyOf(tags));
        if (!persistentData.isEmpty())
            tag.put("ForgeData", persistentData.copy());
        if (!passengers.isEmpty()) {
            ListTag list = new ListTag();
            passengers.forEach(passenger -> list.add(passenger.saveWithId()));
            tag.put("Passengers", list);
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        tag.read("Pos", Vec3.CODEC).ifPresent(pos -> setPos(pos.x, pos.y, pos.z));
        tag.read("Rotation", ROTATION).filter(r -> r.size() == 2).ifPresent(r -> snapTo(x, y, z, r.get(0), r.get(1)));
        tag.getIntArray("UUID").filter(a -> a.length == 4).ifPresent(a -> uuid = new UUID(
                (long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL));
        customName = tag.read("CustomName", Component.CODEC).orElse(null);
        customNameVisible = tag.getBooleanOr("CustomNameVisible", false);
        silent = tag.getBooleanOr("Silent", false);
        tags.clear();
        tag.read("Tags", Codec.STRING.listOf()).ifPresent(tags::addAll);
        persistentData = tag.getCompoundOrEmpty("ForgeData").copy();
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + type + "'/" + id + ", " + x + ", " + y + ", " + z + "]";
    }
}
