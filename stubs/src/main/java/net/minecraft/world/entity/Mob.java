/* Stand-in for Minecraft's Mob (Minecraft 26.1): a living entity with drop chances, persistence, NoAI and baby state. */
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private DropChances dropChances = DropChances.DEFAULT;
    private boolean persistenceRequired, noAi, baby;

    public Mob(EntityType<?> type, Level level) { super(type, level); }

    public void setDropChance(EquipmentSlot slot, float chance) {
        Map<EquipmentSlot, Float> chances = new EnumMap<>(EquipmentSlot.class);
        chances.putAll(dropChances.byEquipment());
        chances.put(slot, chance);
        dropChances = new DropChances(chances);
    }

    public DropChances getDropChances() { return dropChances; }

    public void setPersistenceRequired() { persistenceRequired = true; }

    public boolean isPersistenceRequired() { return persistenceRequired; }

    public boolean isNoAi() { return noAi; }

    public boolean isBaby() { return baby; }

    public void setBaby(boolean baby) { this.baby = baby; }

    @Override
    protected float scale() { return baby ? 0.5F : 1F; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (!dropChances.equals(DropChances.DEFAULT))
            tag.store("drop_chances", DropChances.CODEC, dropChances);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        if (noAi)
            tag.putBoolean("NoAI", true);
        if (baby)
            tag.putBoolean("IsBaby", true);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        dropChances = tag.read("drop_chances", DropChances.CODEC).orElse(DropChances.DEFAULT);
        persistenceRequired = tag.getBooleanOr("PersistenceRequired", false);
        noAi = tag.getBooleanOr("NoAI", false);
        baby = tag.getBooleanOr("IsBaby", false);
    }
}
