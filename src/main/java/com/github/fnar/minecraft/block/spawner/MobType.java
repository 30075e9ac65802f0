/*
 * The mobs a spawner can hold. getName gives the legacy entity name that spawner data is written
 * with; the data fixer carries it to the current id. Most are the lowercased constant name.
 */
package com.github.fnar.minecraft.block.spawner;

import java.util.List;
import java.util.Locale;

public enum MobType {
    ZOMBIE, ZOMBIE_VILLAGER, HUSK, ZOMBIE_PIGMAN, SKELETON, STRAY, WITHER_SKELETON,
    SPIDER, CAVESPIDER("cave_spider"), CREEPER, BLAZE, GHAST, MAGMA_CUBE, SLIME, SILVERFISH,
    ENDERMAN, ENDERMITE, SHULKER, GUARDIAN, WITCH, VEX, VINDICATOR("vindication_illager"),
    EVOKER("evocation_illager"), ILLUSIONER("illusion_illager"), ENDER_DRAGON;

    private final String name;

    MobType() {
        this.name = null;
    }

    MobType(String name) {
        this.name = name;
    }

    public String getName() {
        return name != null ? name : name().toLowerCase(Locale.ROOT);
    }

    public Spawner asSpawner() {
        return new Spawner(List.of(new SpawnPotential(getName())));
    }
}
