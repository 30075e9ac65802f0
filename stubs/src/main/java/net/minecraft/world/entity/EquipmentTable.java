/* Stand-in for Minecraft's EquipmentTable (Minecraft 26.1): a loot table whose items a spawned mob wears, with the
   drop chance of each slot. */
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public record EquipmentTable(ResourceKey<LootTable> lootTable, Map<EquipmentSlot, Float> slotDropChances) {
    public static final Codec<EquipmentTable> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.<ResourceKey<LootTable>>xmap(id -> ResourceKey.create(Registries.LOOT_TABLE, id), ResourceKey::identifier)
                    .fieldOf("loot_table").forGetter(EquipmentTable::lootTable),
            Codec.unboundedMap(EquipmentSlot.CODEC, Codec.FLOAT).optionalFieldOf("slot_drop_chances", Map.of())
                    .forGetter(EquipmentTable::slotDropChances))
            .apply(instance, EquipmentTable::new));
}
