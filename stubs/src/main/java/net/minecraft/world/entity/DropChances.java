/* Stand-in for Minecraft's DropChances (Minecraft 26.1): the chance per equipment slot that its item drops; slots
   not in the map use the vanilla default 0.085, which CODEC leaves out. */
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import java.util.EnumMap;
import java.util.Map;

public record DropChances(Map<EquipmentSlot, Float> byEquipment) {
    public static final float DEFAULT_EQUIPMENT_DROP_CHANCE = 0.085F;
    public static final DropChances DEFAULT = new DropChances(Map.of());
    public static final Codec<DropChances> CODEC = Codec.unboundedMap(EquipmentSlot.CODEC, Codec.FLOAT)
            .xmap(DropChances::new, chances -> {
                Map<EquipmentSlot, Float> kept = new EnumMap<>(EquipmentSlot.class);
                chances.byEquipment.forEach((slot, chance) -> {
                    if (chance != DEFAULT_EQUIPMENT_DROP_CHANCE)
                        kept.put(slot, chance);
                });
                return kept;
            });

    public DropChances {
        byEquipment = Map.copyOf(byEquipment);
    }

    public float byEquipment(EquipmentSlot slot) {
        return byEquipment.getOrDefault(slot, DEFAULT_EQUIPMENT_DROP_CHANCE);
    }
}
