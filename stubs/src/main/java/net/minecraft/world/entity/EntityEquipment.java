/* Stand-in for Minecraft's EntityEquipment (Minecraft 26.1): the item in each equipment slot; CODEC is a map from
   slot name to item stack that leaves empty slots out. */
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.item.ItemStack;

public class EntityEquipment {
    public static final Codec<EntityEquipment> CODEC = Codec.unboundedMap(EquipmentSlot.CODEC, ItemStack.OPTIONAL_CODEC)
            .xmap(EntityEquipment::new, equipment -> equipment.items);
    private final EnumMap<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    public EntityEquipment() {
    }

    private EntityEquipment(Map<EquipmentSlot, ItemStack> items) { items.forEach(this::set); }

    public ItemStack get(EquipmentSlot slot) { return items.getOrDefault(slot, ItemStack.EMPTY); }

    public void set(EquipmentSlot slot, ItemStack stack) {
        if (stack.isEmpty())
            items.remove(slot);
        else
            items.put(slot, stack);
    }

}
