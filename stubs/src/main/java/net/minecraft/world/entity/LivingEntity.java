/* Stand-in for Minecraft's LivingEntity (Minecraft 26.1): an entity with equipment and active effects. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Keeps no health, so isAlive stays Entity's removed check, unlike Minecraft, where a living
 * entity at zero health is not alive either.
 */
public class LivingEntity extends Entity {
    private EntityEquipment equipment = new EntityEquipment();
    private final List<MobEffectInstance> effects = new ArrayList<>();

    public LivingEntity(EntityType<?> type, Level level) { super(type, level); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.get(slot); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.set(slot, stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    // A new instance replaces the one of the same effect, as vanilla does when it is not weaker.
    public boolean addEffect(MobEffectInstance effect) {
        effects.removeIf(old -> old.is(effect.getEffect()));
        return effects.add(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.stream().anyMatch(instance -> instance.is(effect));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.store("equipment", EntityEquipment.CODEC, equipment);
        if (!effects.isEmpty())
            tag.store("active_effects", MobEffectInstance.CODEC.listOf(), List.copyOf(effects));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        equipment = tag.read("equipment", EntityEquipment.CODEC).orElseGet(EntityEquipment::new);
        effects.clear();
        tag.read("active_effects", MobEffectInstance.CODEC.listOf()).ifPresent(effects::addAll);
    }
}
