/* Stand-in for Minecraft's EquipmentSlot (Minecraft 26.1): the six hand and armour slots, keyed by their lower-case names. */
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Locale;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD;

    public static final Codec<EquipmentSlot> CODEC = Codec.STRING.comapFlatMap(name -> {
        for (EquipmentSlot slot : values())
            if (slot.getName().equals(name))
                return DataResult.success(slot);
        return DataResult.error(() -> "Unknown equipment slot " + name);
    }, EquipmentSlot::getName);

    public String getName() { return name().toLowerCase(Locale.ROOT); }
}
