/* Stand-in for Minecraft's SpawnData (Minecraft 26.1): the entity tag a spawner spawns, with optional light rules
   and an optional equipment table; saved as {entity, custom_spawn_rules, equipment}. */
package net.minecraft.world.level;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.InclusiveRange;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.EquipmentTable;

public record SpawnData(CompoundTag entityToSpawn, Optional<CustomSpawnRules> customSpawnRules,
                        Optional<EquipmentTable> equipment) {
    private static final Codec<CompoundTag> COMPOUND = DataComponentType.codec(tag -> tag, tag -> (CompoundTag) tag);
    public static final Codec<SpawnData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            COMPOUND.fieldOf("entity").forGetter(SpawnData::entityToSpawn),
            CustomSpawnRules.CODEC.optionalFieldOf("custom_spawn_rules").forGetter(SpawnData::customSpawnRules),
            EquipmentTable.CODEC.optionalFieldOf("equipment").forGetter(SpawnData::equipment))
            .apply(instance, SpawnData::new));
    public static final Codec<WeightedList<SpawnData>> LIST_CODEC = WeightedList.codec(CODEC);

    public SpawnData() { this(new CompoundTag(), Optional.empty(), Optional.empty()); }

    public record CustomSpawnRules(InclusiveRange<Integer> blockLight, InclusiveRange<Integer> skyLight) {
        private static final InclusiveRange<Integer> ALL = new InclusiveRange<>(0, 15);
        private static final Codec<InclusiveRange<Integer>> RANGE = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("min_inclusive").forGetter(InclusiveRange<Integer>::minInclusive),
                Codec.INT.fieldOf("max_inclusive").forGetter(InclusiveRange<Integer>::maxInclusive))
                .apply(instance, InclusiveRange<Integer>::new));
        public static final Codec<CustomSpawnRules> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                RANGE.optionalFieldOf("block_light_limit", ALL).forGetter(CustomSpawnRules::blockLight),
                RANGE.optionalFieldOf("sky_light_limit", ALL).forGetter(CustomSpawnRules::skyLight))
                .apply(instance, CustomSpawnRules::new));

        // The stand-in has no light engine: every spot counts as dark (block and sky light 0).
        public boolean isValidPosition(BlockPos pos, Level level) {
            // Because pos and level are ignored, a rule whose block or sky range leaves out 0
            // rejects every spot, while in the game the result depends on the light measured at
            // pos.
            return blockLight.isValueInRange(0) && skyLight.isValueInRange(0);
        }
    }
}
