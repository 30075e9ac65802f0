/*
 * Stand-in for Minecraft's BuiltInRegistries (Minecraft 26.1): the registries of the stand-in, each
 * filled on first use by its owner type's bootstrap from minecraft-data.
 */
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.loot.LootTable;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, MappedRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    /**
     * BLOCK and ITEM are plain MappedRegistry fields here, while the game declares them as
     * defaulted registries whose default is air.
     */
    public static final MappedRegistry<Block> BLOCK = create(Registries.BLOCK, Block::bootstrap);
    public static final MappedRegistry<Item> ITEM = create(Registries.ITEM, Item::bootstrap);
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE, EntityType::bootstrap);
    public static final MappedRegistry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT, MobEffect::bootstrap);
    public static final MappedRegistry<Potion> POTION = create(Registries.POTION, Potion::bootstrap);
    /**
     * ENCHANTMENT, BIOME, STRUCTURE, LOOT_TABLE and BANNER_PATTERN are data-driven in the game and
     * read through a registry access, not held in BuiltInRegistries as here.
     */
    public static final MappedRegistry<Enchantment> ENCHANTMENT = create(Registries.ENCHANTMENT, Enchantment::bootstrap);
    public static final MappedRegistry<Biome> BIOME = create(Registries.BIOME, Biome::bootstrap);
    public static final MappedRegistry<Structure> STRUCTURE = create(Registries.STRUCTURE, Structure::bootstrap);
    public static final MappedRegistry<TicketType> TICKET_TYPE = create(Registries.TICKET_TYPE, TicketType::bootstrap);
    public static final MappedRegistry<LootTable> LOOT_TABLE = create(Registries.LOOT_TABLE, LootTable::bootstrap);
    public static final MappedRegistry<BannerPattern> BANNER_PATTERN = create(Registries.BANNER_PATTERN, BannerPattern::bootstrap);

    private static <T> MappedRegistry<T> create(ResourceKey<? extends Registry<T>> key, Consumer<MappedRegistry<T>> filler) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, filler);
        REGISTRIES.put(key, registry);
        return registry;
    }

    // Throws IllegalStateException for a key with no registry here.
    @SuppressWarnings("unchecked")
    public static <T> MappedRegistry<T> registry(ResourceKey<? extends Registry<? extends T>> key) {
        MappedRegistry<?> registry = REGISTRIES.get(key);
        if (registry == null) {
            throw new IllegalStateException("No registry " + key);
        }
        return (MappedRegistry<T>) registry;
    }

    private BuiltInRegistries() {
    }
}
